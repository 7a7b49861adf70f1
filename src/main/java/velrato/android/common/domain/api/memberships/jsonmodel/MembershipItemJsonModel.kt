/*
 * Holds one membership contract as it appears in JSON, with property names matching the JSON keys
 * exactly. Every property has a default (empty string, 0, false or empty list), and
 * MembershipItemJsonModelJsonAdapter falls back to these same values when a key is absent.
 */
package velrato.android.common.domain.api.memberships.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
class MembershipItemJsonModel(
    var contract_number: String = "",
    var contract_db_id: Int = 0,
    var contract_public_url: String = "",
    var membership_name: String = "",
    var contract_start_date: String = "",
    var contract_end_date: String = "",
    var status: String = "",
    var addons: List<MembershipAddonJsonModel> = emptyList(),
    var discounts: List<MembershipDiscountJsonModel> = emptyList(),
    var pauses: List<MembershipPauseJsonModel> = emptyList(),
    var credits: List<String> = emptyList(),
    var payment_method_formatted: String = "",
    var price: String = "",
    var payment_currency_sign: String = "",
    var price_term: String = "",
    var is_cancellation_scheduled: Boolean = false,
    var is_auto_renewed: Boolean = false,
) : JsonModel
