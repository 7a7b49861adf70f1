/*
 * Holds one habit streak update row: its timestamp, day index, user id and event kind.
 */
package velrato.android.activity_core.domain.db.habitstreakupdate

import velrato.android.common.data.unit.Timestamp

data class HabitStreakUpdate(
    val timestamp: Timestamp,
    val dayIndex: Int,
    val userId: Int,
    val dataEventType: HabitStreakDataEventType,
)
