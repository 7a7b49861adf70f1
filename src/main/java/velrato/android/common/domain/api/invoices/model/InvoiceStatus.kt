/*
 * Maps integer invoice status codes to named states, and back to a code through value.
 */
package velrato.android.common.domain.api.invoices.model

enum class InvoiceStatus(val value: Int) {
    PENDING(1),
    PAID(2),
    OUTSTANDING(3);

    companion object {
        fun fromInt(value: Int): InvoiceStatus {
            return when (value) {
                1 -> PENDING
                2 -> PAID
                3 -> OUTSTANDING
                // A code of 0 is read as OUTSTANDING, so fromInt(0).value is 3, not 0.
                0 -> OUTSTANDING
                else -> throw IllegalArgumentException("Invalid InvoiceStatus value: $value")
            }
        }
    }
}
