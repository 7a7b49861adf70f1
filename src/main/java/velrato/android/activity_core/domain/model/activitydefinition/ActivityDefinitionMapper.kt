/*
 * Turns backend activity definition JSON models into ActivityDefinitions. The list version maps
 * each model in order. gpsTrackableType is not read from the JSON, so it keeps its default of 0.
 */
package velrato.android.activity_core.domain.model.activitydefinition

import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import velrato.android.common.data.Mapper
import javax.inject.Inject

class ActivityDefinitionMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<ActivityDefinitionJsonModel, ActivityDefinition> {

    /**
     * duration_type is uppercased and matched by name, so "cardio" becomes CARDIO. Any other text
     * makes valueOf throw, which also fails fromJsonModels for the whole list.
     */
    override fun fromJsonModel(jsonModel: ActivityDefinitionJsonModel) = ActivityDefinition(
        id = jsonModel.id,
        durationType = Type.valueOf(jsonModel.duration_type.uppercase()),
        intensity = jsonModel.intensity,
        isCardio = jsonModel.is_cardio,
        name = jsonModel.name,
        image = jsonModel.image,
        equipment = jsonModel.equipment_keys,
        primaryMuscleGroups = jsonModel.primary_muscle_groups,
        secondaryMuscleGroups = jsonModel.secondary_muscle_groups,
    )

    override fun fromJsonModels(jsonModels: List<ActivityDefinitionJsonModel>) = jsonModels.map(::fromJsonModel)
}
