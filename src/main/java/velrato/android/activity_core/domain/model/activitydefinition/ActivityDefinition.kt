package velrato.android.activity_core.domain.model.activitydefinition

import velrato.android.common.domain.sync.base.SyncableObject

/**
 * An exercise that activities are instances of; [intensity] is its effort in METs, [equipment] the
 * keys of the equipment it needs.
 */
data class ActivityDefinition(
    val id: Int,
    val durationType: Type,
    val intensity: Float,
    val isCardio: Boolean,
    val name: String = "",
    val image: String? = null,
    val equipment: List<String> = emptyList(),
) : SyncableObject()
