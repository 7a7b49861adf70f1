/*
 * Records when activity definitions were last synced, as epoch milliseconds wrapped in Timestamp.
 * The instance methods read and write the common ACTIVITY_DEFINITION slot and ignore the coach
 * client id. The static updateSyncTimestamp writes the separate ACTIVITY_DEFINITION_CLUB slot
 * instead, either per coach client or in the common tracker.
 */
package velrato.android.activity_core.domain.sync.activitydefinition

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.base.SyncableObjectInteractor
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import javax.inject.Inject

class ActivityDefinitionSyncInteractor @Inject constructor() :
    SyncableObjectInteractor<ActivityDefinition>() {

    companion object {
        fun updateSyncTimestamp(timestamp: Long, coachClientId: Long?) {
            val timestampObject = Timestamp.fromMillis(timestamp)
            // A null or non-positive id falls back to the common tracker, since null becomes 0 and
            // fails the check. An id of 42 goes to the per-client slot, and passing the check has
            // already ruled out null for the `!!` below.
            if ((coachClientId ?: 0L) > 0L) {
                CoachClientSyncTimestampTracker.setTimestamp(
                    CoachClientSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB,
                    coachClientId!!,
                    timestampObject
                )
            } else {
                CommonSyncTimestampTracker.setTimestamp(
                    CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB,
                    timestampObject
                )
            }
        }
    }

    override fun getLastSyncTimestamp(coachClientId: Long?): Long {
        return CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION).getMillis()
    }

    override fun setLastSyncTimestamp(timestamp: Long, coachClientId: Long?) {
        CommonSyncTimestampTracker.setTimestamp(
            CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION,
            Timestamp.fromMillis(timestamp)
        )
    }
}
