package velrato.android.activity_core.domain.model.activity

import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

class ActivityFactory @Inject constructor() {

    /** The activity as a new, not yet stored activity of the plan [planDefinitionLocalId]. */
    fun createCopy(activity: Activity, planDefinitionLocalId: Long) =
        activity.copy(id = null, planDefinitionLocalId = planDefinitionLocalId, done = false, timestampEdit = Timestamp.now())
}
