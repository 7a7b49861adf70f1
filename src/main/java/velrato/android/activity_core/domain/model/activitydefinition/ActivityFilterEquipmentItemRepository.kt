package velrato.android.activity_core.domain.model.activitydefinition

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityQueryBuilder
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import javax.inject.Inject

/** The equipment that the stored activities need, each piece once, named after its key (e.g. "resistance_band": "Resistance band"). */
class ActivityFilterEquipmentItemRepository @Inject constructor(private val activityDefinitionRepository: ActivityDefinitionRepository) {

    suspend fun getEquipmentItems(queryBuilder: ActivityQueryBuilder): List<FilterEquipmentItem> =
        activityDefinitionRepository.findByQuery(queryBuilder.build())
            .flatMap { it.equipment }
            .distinct()
            .map { key -> FilterEquipmentItem(key, key.replace('_', ' ').replaceFirstChar { it.uppercase() }) }
}
