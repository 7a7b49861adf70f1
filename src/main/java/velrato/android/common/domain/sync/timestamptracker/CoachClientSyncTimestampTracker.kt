package velrato.android.common.domain.sync.timestamptracker

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp

/** When each kind of a coach client's data was last synced, kept apart per client (0 when never). */
object CoachClientSyncTimestampTracker {

    enum class Options(val key: String) {
        ACTIVITY_DEFINITION_CLUB("activity_definition_club"),
        PLAN_INSTANCE("plan_instance"),
    }

    private fun key(option: Options, coachClientId: Long) = "coach_client_${coachClientId}_${option.key}"

    fun getTimestamp(option: Options, coachClientId: Long): Timestamp =
        Timestamp.fromMillis(VelratoAppBase.syncPrefs().getTimestamp(key(option, coachClientId)))

    fun setTimestamp(option: Options, coachClientId: Long, timestamp: Timestamp) =
        VelratoAppBase.syncPrefs().setTimestamp(timestamp.getMillis(), key(option, coachClientId))
}
