package velrato.android.common.domain.api.iabpayment.requestbody

import org.json.JSONObject

/** The body of a payment report: the purchase as Google Play handed it over (its JSON). */
class IABPaymentJsonRequestBody(purchase: String) : JSONObject(purchase)
