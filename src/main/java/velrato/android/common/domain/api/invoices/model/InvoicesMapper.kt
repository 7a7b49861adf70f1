/*
 * Converts invoice JSON models into Invoice domain objects field by field. Raw timestamps become
 * Timestamp values and status codes become InvoiceStatus.
 */
package velrato.android.common.domain.api.invoices.model

import velrato.android.common.data.Mapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.invoices.jsonmodel.InvoiceItemJsonModel

import javax.inject.Inject

class InvoicesMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<InvoiceItemJsonModel, Invoice> {

    override fun fromJsonModel(jsonModel: InvoiceItemJsonModel): Invoice {
        // InvoiceStatus.fromInt throws for codes outside 0 to 3, and nothing here catches it, so
        // one bad item makes fromJsonModels fail for the whole list. A null paid_timestamp stays
        // null; otherwise it goes through toLong before being turned into a Timestamp.
        return Invoice(
                jsonModel.invoice_id,
                Timestamp.Factory.fromLong(jsonModel.invoice_timestamp),
                jsonModel.description,
                jsonModel.price,
                jsonModel.currency,
                jsonModel.payment_method_formatted,
                InvoiceStatus.fromInt(jsonModel.status),
                jsonModel.preview_link,
                jsonModel.pay_link,
                jsonModel.paid_timestamp?.let { Timestamp.Factory.fromLong(it.toLong()) }
        )
    }

    override fun fromJsonModels(jsonModels: List<InvoiceItemJsonModel>): List<Invoice> {
        return jsonModels.map { fromJsonModel(it) }
    }

}
