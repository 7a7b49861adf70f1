/*
 * Holds one membership add-on, where every property has a default and only end_date may be null,
 * which the JSON adapter respects.
 */
package velrato.android.common.domain.api.memberships.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
class MembershipAddonJsonModel(
    var name: String = "",
    var is_active: Boolean = false,
    var start_date: String = "",
    var end_date: String? = null,
    var price: String = ""
) : JsonModel
