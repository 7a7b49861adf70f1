package velrato.android.activity_core.domain.model.plandefinition

import velrato.android.activity_core.domain.model.activity.Activity

/**
 * A workout: its activities per day. [localId] is the database row, set when the plan is stored;
 * [remoteId] is the backend's id, null until the plan was sent.
 */
data class PlanDefinition(
    var localId: Long? = null,
    val remoteId: Long? = null,
    val name: String? = null,
    var dayActivities: List<List<Activity>> = emptyList(),
)
