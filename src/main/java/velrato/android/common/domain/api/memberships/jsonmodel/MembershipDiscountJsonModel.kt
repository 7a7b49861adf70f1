/*
 * Holds discount data: three strings default to empty, is_active defaults to false, and only
 * end_date may be null.
 */
package velrato.android.common.domain.api.memberships.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
class MembershipDiscountJsonModel(
    var name: String = "",
    var is_active: Boolean = false,
    var start_date: String = "",
    var end_date: String? = null,
    var amount: String = "",
) : JsonModel
