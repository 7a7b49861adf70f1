package velrato.android.common.domain.sync

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp

/** When each kind of the user's own data was last synced (0 when never). */
object CommonSyncTimestampTracker {

    enum class Options(val key: String) {
        ACTIVITY_DEFINITION("activity_definition"),
        ACTIVITY_DEFINITION_CLUB("activity_definition_club"),
        PLAN_DEFINITION("plan_definition"),
        PLAN_DEFINITION_SUBSCRIBED_CLUB("plan_definition_subscribed_club"),
        PLAN_INSTANCE("plan_instance"),
        USER_SETTINGS("user_settings"),
        RESAMANIA_INFORMATION("resamania_information"),
        PROVISPORT_INFORMATION("provisport_information"),
    }

    fun getTimestamp(option: Options): Timestamp = Timestamp.fromMillis(VelratoAppBase.syncPrefs().getTimestamp(option.key))

    /** The timestamp kept apart per [id] (e.g. per club). */
    fun getTimestamp(option: Options, id: Long): Timestamp = Timestamp.fromMillis(VelratoAppBase.syncPrefs().getTimestamp("${option.key}_$id"))

    fun setTimestamp(option: Options, timestamp: Timestamp) = VelratoAppBase.syncPrefs().setTimestamp(timestamp.getMillis(), option.key)
}
