/*
 * Lists the kinds of data event, each with the text that the database column stores.
 */
package velrato.android.activity_core.domain.db.habitstreakupdate

enum class HabitStreakDataEventType(val technicalValue: String) {
    ACTIVITY("activity"),
    BODY_METRIC("body_metric"),
}
