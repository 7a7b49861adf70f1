package velrato.android.activity_core.domain.api.activitydefinition.response

import com.squareup.moshi.JsonClass
import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

/** Activity definitions with the backend's time of the answer. */
@JsonClass(generateAdapter = true)
data class ActivityDefinitionApiResponse(
    val timestamp: Long,
    override val result: List<ActivityDefinitionJsonModel>?,
) : GetResponseWithListResult<ActivityDefinitionJsonModel>
