package velrato.android.activity_core.domain.model.plandefinition

import javax.inject.Inject

class PlanDefinitionFactory @Inject constructor() {

    /**
     * The plan as the user's own new plan: not stored, never sent, owned by nobody else, private and
     * without its activities (they are copied onto the stored copy).
     */
    fun createCopy(plan: PlanDefinition) = plan.copy(
        localId = null,
        remoteId = null,
        dayActivities = emptyList(),
        isPrivate = true,
        isPremium = false,
        clubId = null,
        ownerId = null,
        personCount = 0,
        isDownloaded = true,
        isDeleted = false,
    )
}
