package velrato.android.activity_core.domain.model.activity

import velrato.android.activity_core.domain.model.activity.set.ActivitySet
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import java.util.concurrent.TimeUnit

/**
 * One activity of a user: planned on a day ([timestamp]) or as day [dayIndex] of a plan definition,
 * [done] once performed. [timestampEdit] is when it last changed. A recording adds its
 * [distance] and heart rate; an import from another app its [externalId] and [externalSource].
 */
data class Activity(
    val activityDefinitionId: Int,
    val userId: Long,
    var id: Long? = null,
    val planDefinitionLocalId: Long? = null,
    var dayIndex: Int? = null,
    val timestamp: Timestamp? = null,
    var done: Boolean = false,
    var steps: Int? = null,
    var duration: Duration = Duration(0, TimeUnit.SECONDS),
    val sets: List<ActivitySet> = emptyList(),
    var timestampEdit: Timestamp = Timestamp.now(),
    val setType: SetType = SetType.REPS,
    var distance: Distance = Distance(0f, DistanceUnit.KM),
    var averageHeartRate: Int? = null,
    var maxHeartRate: Int? = null,
    var kcal: Int = 0,
    var speed: Speed = Speed(0f, SpeedUnit.KPH),
    val externalId: String? = null,
    val externalSource: String? = null,
    var order: Int = 0,
    var isChecked: Boolean = false,
) {
    var hasDistance: Boolean = false
        private set

    /** Changed since the last sync. */
    fun markAsModified() {
        timestampEdit = Timestamp.now()
    }

    fun markAsDone() {
        done = true
    }

    fun markHasDistance() {
        hasDistance = true
    }

    fun updateDuration(newDuration: Duration) {
        duration = newDuration
    }

    fun updateKcal(newKcal: Int) {
        kcal = newKcal
    }

    fun updateOrder(newOrder: Int) {
        order = newOrder
    }
}
