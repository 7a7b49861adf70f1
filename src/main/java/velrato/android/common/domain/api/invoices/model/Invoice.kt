/*
 * Immutable invoice as the app uses it, with the timestamps and status already converted; only
 * payLink and paidTimestamp may be null.
 */
package velrato.android.common.domain.api.invoices.model

import velrato.android.common.data.unit.Timestamp

data class Invoice(
        val invoiceId: String,
        val invoiceTimestamp: Timestamp,
        val description: String,
        val price: String,
        val currency: String,
        val paymentMethodFormatted: String,
        val status: InvoiceStatus,
        val previewLink: String,
        val payLink: String?,
        val paidTimestamp: Timestamp?
)
