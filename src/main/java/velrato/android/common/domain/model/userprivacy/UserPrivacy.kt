package velrato.android.common.domain.model.userprivacy

import com.squareup.moshi.Json
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * Who sees the user on leaderboards: visibility "visible" or "not_visible", and the name shown there
 * (show_name "full_name", "first_name_only" or else the display name).
 */
data class UserPrivacy(
    val visibility: String,
    @Json(name = "show_name") val showName: String,
) : JsonModel
