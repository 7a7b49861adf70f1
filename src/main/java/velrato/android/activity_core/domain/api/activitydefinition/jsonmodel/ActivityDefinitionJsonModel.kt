/*
 * An activity definition as the backend's JSON sends it. The name, image, equipment and
 * muscle-group fields have Kotlin defaults.
 */
package velrato.android.activity_core.domain.api.activitydefinition.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

data class ActivityDefinitionJsonModel(
    val id: Int,
    val duration_type: String,
    val intensity: Float,
    val is_cardio: Boolean,
    val name: String = "",
    val image: String? = null,
    val equipment_keys: List<String> = emptyList(),
    val primary_muscle_groups: List<Int>? = null,
    val secondary_muscle_groups: List<Int>? = null,
) : JsonModel
