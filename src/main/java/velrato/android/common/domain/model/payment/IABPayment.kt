package velrato.android.common.domain.model.payment

/** An in-app purchase to report to the backend: the purchase JSON that Google Play handed over. */
data class IABPayment(val purchase: String)
