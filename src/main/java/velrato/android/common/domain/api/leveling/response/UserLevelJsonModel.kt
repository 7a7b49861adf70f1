/*
 * Holds a user's level and point total, both required non-null ints, with points read from the
 * current_points key.
 */
package velrato.android.common.domain.api.leveling.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
data class UserLevelJsonModel(
    val level: Int,
    @Json(name = "current_points")
    val currentPoints: Int,
): JsonModel
