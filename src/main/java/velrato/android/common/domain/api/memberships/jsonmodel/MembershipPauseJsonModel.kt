/*
 * Holds one membership pause; start_date defaults to empty while end_date may be null or absent.
 */
package velrato.android.common.domain.api.memberships.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
class MembershipPauseJsonModel(
    var start_date: String = "",
    var end_date: String? = null,
) : JsonModel
