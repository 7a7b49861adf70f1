package velrato.android.activity_core.trainingsessions.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.base.SyncableObject
import java.io.Serializable
import java.util.Date

/**
 * A recorded training: its heart rate, GPS start point and path relative to it, and pauses as JSON
 * strings (as stored and sent); [trainingSessionActivities] links it to the activities done in it.
 */
class TrainingSession(
    val guid: String,
    var userId: Int,
    var performDate: Date,
    var heartRate: String?,
    var timestampHeartRateStarted: Timestamp?,
    val timestampCreated: Timestamp,
    var timestampStarted: Timestamp?,
    var timestampUpdated: Timestamp,
    var timestampDeleted: Timestamp?,
    var timestampCompleted: Timestamp?,
    var hasChanges: Boolean,
    var trainingSessionActivities: MutableList<TrainingSessionActivity>?,
    var activities: List<Activity>? = null,
    var gpsStartPoint: String?,
    var gpsRelativePath: String?,
    var fitpoints: Int?,
    var dirtyFitpoints: Boolean,
    var pauses: String?,
) : SyncableObject(), Serializable {

    /** From the start to the completion; 0 while either is unknown. */
    val durationSeconds: Long
        get() {
            val start = timestampStarted ?: return 0
            return timestampCompleted?.let { start.difference(it) }?.coerceAtLeast(0) ?: 0
        }

    val durationMinutes: Int
        get() = (durationSeconds / 60).toInt()

    /** Marks the session changed, to be sent with the next sync. */
    fun save() {
        timestampUpdated = Timestamp.now()
        hasChanges = true
    }

    /** Unlinks the activities and drops the recorded data: the session is left empty and open. */
    fun reset() {
        trainingSessionActivities = mutableListOf()
        activities = null
        heartRate = null
        timestampHeartRateStarted = null
        gpsStartPoint = null
        gpsRelativePath = null
        pauses = null
        fitpoints = null
        dirtyFitpoints = false
        timestampCompleted = null
        save()
    }
}
