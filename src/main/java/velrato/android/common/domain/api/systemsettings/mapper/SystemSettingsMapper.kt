/*
 * Copies the five system settings from the JSON model into SystemSettings one to one, keeping
 * nulls.
 */
package velrato.android.common.domain.api.systemsettings.mapper

import velrato.android.common.data.Mapper
import velrato.android.common.domain.api.systemsettings.jsonmodel.SystemSettings
import velrato.android.common.domain.api.systemsettings.jsonmodel.SystemSettingsJsonModel
import javax.inject.Inject

class SystemSettingsMapper @Inject constructor() : Mapper.JsonModelMapper<SystemSettingsJsonModel, SystemSettings> {

    /**
     * The arguments are positional and must follow the order of the SystemSettings constructor.
     */
    override fun fromJsonModel(jsonModel: SystemSettingsJsonModel) = SystemSettings(
        jsonModel.enable_training_plan_weights,
        jsonModel.max_images_in_post,
        jsonModel.max_images_in_comment,
        jsonModel.enable_emoji_in_community,
        jsonModel.enable_waiting_list_in_flexible_schedule,
    )

    /**
     * Keeps the input order; an empty list gives an empty list.
     */
    override fun fromJsonModels(jsonModels: List<SystemSettingsJsonModel>) = jsonModels.map { fromJsonModel(it) }
}
