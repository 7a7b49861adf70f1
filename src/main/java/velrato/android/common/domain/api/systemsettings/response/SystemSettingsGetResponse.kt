package velrato.android.common.domain.api.systemsettings.response

import com.squareup.moshi.JsonClass
import velrato.android.common.domain.api.systemsettings.jsonmodel.SystemSettingsJsonModel

/** The system settings answer: the settings under "result". */
@JsonClass(generateAdapter = true)
data class SystemSettingsGetResponse(
    val result: SystemSettingsJsonModel,
)
