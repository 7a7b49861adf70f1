/*
 * Models the leveling reply: an optional message that defaults to null, and level data that may be
 * null.
 */
package velrato.android.common.domain.api.leveling.response

import com.squareup.moshi.JsonClass

import velrato.android.networking.api.response.GetResponseWithData

@JsonClass(generateAdapter = true)
data class LevelingResponse(
    val message: String? = null,
    override val data: UserLevelJsonModel?,
) : GetResponseWithData<UserLevelJsonModel>
