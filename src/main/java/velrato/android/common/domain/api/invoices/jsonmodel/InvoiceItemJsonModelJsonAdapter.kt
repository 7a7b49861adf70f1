/*
 * Converts between JSON objects and InvoiceItemJsonModel by streaming. fromJson walks the object
 * key by key and dispatches on each key's position in options to one of five delegate adapters. It
 * records null or absent required keys in errors and builds the model only after every key has
 * been read and no error remains. toJson writes all ten keys back in a fixed order. The delegate
 * adapters are created once from the Moshi instance and reused on every call.
 */
package velrato.android.common.domain.api.invoices.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jsonerrors.JsonErrors

/**
 * JsonAdapter for [InvoiceItemJsonModel].
 */
public class InvoiceItemJsonModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InvoiceItemJsonModel>() {
  /**
   * selectName returns a key's position in this list, so the order here must match the 0 to 9
   * branches in fromJson; reordering or inserting a name shifts every branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("invoice_id",
      "invoice_timestamp", "description", "price", "currency", "payment_method_formatted", "status",
      "preview_link", "pay_link", "paid_timestamp")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "invoice_id")

  /**
   * Long::class.java is the primitive long type, unlike the boxed javaObjectType used for
   * paid_timestamp.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "invoice_timestamp")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "status")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "pay_link")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "paid_timestamp")

  override fun toString(): String = "GeneratedJsonAdapter(InvoiceItemJsonModel)"

  override fun fromJson(reader: JsonReader): InvoiceItemJsonModel {
    // Problems are collected and reported together once the whole object has been read.
    var errors: Set<String> = emptySet()
    var invoice_id: String? = null
    var invoice_timestamp: Long? = null
    var description: String? = null
    var price: String? = null
    var currency: String? = null
    var payment_method_formatted: String? = null
    var status: Int? = null
    var preview_link: String? = null
    var pay_link: String? = null
    var paid_timestamp: Long? = null
    // mask0 starts with all bits set; reading pay_link clears bit 8 (0x100) and reading
    // paid_timestamp clears bit 9 (0x200), so it records which optional keys appeared, not their
    // values.
    var mask0 = -1
    // These flags tell an explicit JSON null apart from an absent key, so each bad required key
    // gets one error, not both an unexpected-null and a missing-property entry.
    var invoiceIdWasNull = false
    var invoiceTimestampWasNull = false
    var descriptionWasNull = false
    var priceWasNull = false
    var currencyWasNull = false
    var paymentMethodFormattedWasNull = false
    var statusWasNull = false
    var previewLinkWasNull = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // On null, the run block records the error and yields the variable's current value, so a
          // null keeps any earlier value from a duplicate key; a repeated non-null key overwrites,
          // and the last one wins.
          invoice_id = stringAdapter.fromJson(reader) ?: run {
            errors = JsonErrors.addUnexpectedNull("invoice_id", "invoice_id", reader, errors)
            invoiceIdWasNull = true
            invoice_id
          }
        }
        1 -> {
          invoice_timestamp = longAdapter.fromJson(reader) ?: run {
            errors = JsonErrors.addUnexpectedNull("invoice_timestamp", "invoice_timestamp", reader,
                errors)
            invoiceTimestampWasNull = true
            invoice_timestamp
          }
        }
        2 -> {
          description = stringAdapter.fromJson(reader) ?: run {
            errors = JsonErrors.addUnexpectedNull("description", "description", reader, errors)
            descriptionWasNull = true
            description
          }
        }
        3 -> {
          price = stringAdapter.fromJson(reader) ?: run {
            errors = JsonErrors.addUnexpectedNull("price", "price", reader, errors)
            priceWasNull = true
            price
          }
        }
        4 -> {
          currency = stringAdapter.fromJson(reader) ?: run {
            errors = JsonErrors.addUnexpectedNull("currency", "currency", reader, errors)
            currencyWasNull = true
            currency
          }
        }
        5 -> {
          payment_method_formatted = stringAdapter.fromJson(reader) ?: run {
            errors = JsonErrors.addUnexpectedNull("payment_method_formatted",
                "payment_method_formatted", reader, errors)
            paymentMethodFormattedWasNull = true
            payment_method_formatted
          }
        }
        6 -> {
          status = intAdapter.fromJson(reader) ?: run {
            errors = JsonErrors.addUnexpectedNull("status", "status", reader, errors)
            statusWasNull = true
            status
          }
        }
        7 -> {
          preview_link = stringAdapter.fromJson(reader) ?: run {
            errors = JsonErrors.addUnexpectedNull("preview_link", "preview_link", reader, errors)
            previewLinkWasNull = true
            preview_link
          }
        }
        8 -> {
          // Null is accepted here with no error, and the mask bit below is cleared even when the
          // value is null.
          pay_link = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          paid_timestamp = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
      }
    }
    reader.endObject()
    // Example: {"invoice_id": null} sets invoiceIdWasNull, so this check skips it; an object with
    // no invoice_id key leaves the flag false and adds a missing-property error here.
    if (!invoiceIdWasNull && invoice_id == null) {
      errors = JsonErrors.addMissingProperty("invoice_id", "invoice_id", reader, errors)
    }
    if (!invoiceTimestampWasNull && invoice_timestamp == null) {
      errors = JsonErrors.addMissingProperty("invoice_timestamp", "invoice_timestamp", reader,
          errors)
    }
    if (!descriptionWasNull && description == null) {
      errors = JsonErrors.addMissingProperty("description", "description", reader, errors)
    }
    if (!priceWasNull && price == null) {
      errors = JsonErrors.addMissingProperty("price", "price", reader, errors)
    }
    if (!currencyWasNull && currency == null) {
      errors = JsonErrors.addMissingProperty("currency", "currency", reader, errors)
    }
    if (!paymentMethodFormattedWasNull && payment_method_formatted == null) {
      errors = JsonErrors.addMissingProperty("payment_method_formatted",
          "payment_method_formatted", reader, errors)
    }
    if (!statusWasNull && status == null) {
      errors = JsonErrors.addMissingProperty("status", "status", reader, errors)
    }
    if (!previewLinkWasNull && preview_link == null) {
      errors = JsonErrors.addMissingProperty("preview_link", "preview_link", reader, errors)
    }
    // Throwing before construction means every required variable is non-null below, because each
    // null one has added either an unexpected-null or a missing-property error.
    if (errors.isNotEmpty()) {
      throw JsonDataException(errors.joinToString("\n"))
    }
    // Equals 0xfffffcff only when bits 8 and 9 were both cleared, that is, both optional keys
    // appeared; with only pay_link read, mask0 is 0xfffffeff and the else branch runs.
    if (mask0 == 0xfffffcff.toInt()) {
      return InvoiceItemJsonModel(
          invoice_id = invoice_id!!,
          invoice_timestamp = invoice_timestamp!!,
          description = description!!,
          price = price!!,
          currency = currency!!,
          payment_method_formatted = payment_method_formatted!!,
          status = status!!,
          preview_link = preview_link!!,
          pay_link = pay_link,
          paid_timestamp = paid_timestamp
      )
    } else {
      // Optional properties that were not read are still null, which is their default.
      return InvoiceItemJsonModel(
          invoice_id = invoice_id!!,
          invoice_timestamp = invoice_timestamp!!,
          description = description!!,
          price = price!!,
          currency = currency!!,
          payment_method_formatted = payment_method_formatted!!,
          status = status!!,
          preview_link = preview_link!!,
          pay_link = pay_link,
          paid_timestamp = paid_timestamp
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: InvoiceItemJsonModel?) {
    // A null model cannot be written as an object; nullSafe() handles null before this method is
    // reached.
    if (value == null) {
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as options, including pay_link and paid_timestamp when
    // null; whether a null is then emitted depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("invoice_id")
    stringAdapter.toJson(writer, value.invoice_id)
    writer.name("invoice_timestamp")
    longAdapter.toJson(writer, value.invoice_timestamp)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("price")
    stringAdapter.toJson(writer, value.price)
    writer.name("currency")
    stringAdapter.toJson(writer, value.currency)
    writer.name("payment_method_formatted")
    stringAdapter.toJson(writer, value.payment_method_formatted)
    writer.name("status")
    intAdapter.toJson(writer, value.status)
    writer.name("preview_link")
    stringAdapter.toJson(writer, value.preview_link)
    writer.name("pay_link")
    nullableStringAdapter.toJson(writer, value.pay_link)
    writer.name("paid_timestamp")
    nullableLongAdapter.toJson(writer, value.paid_timestamp)
    writer.endObject()
  }
}
