/*
 * Reads and writes InvoicesGetResponse with Moshi by hand, matching the keys "status" and "result"
 * through a prebuilt Options table and handing each value to an adapter taken from the Moshi
 * instance. When decoding, unknown keys are skipped, and a null or absent "result" is collected as
 * an error, so one JsonDataException is thrown that joins all messages. When encoding, both keys
 * are always written, even when status is null.
 */
package velrato.android.common.domain.api.invoices.response

import jsonerrors.JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import velrato.android.common.domain.api.invoices.jsonmodel.InvoiceItemJsonModel
import velrato.android.common.domain.api.invoices.jsonmodel.Status
import kotlin.KotlinNullPointerException

class InvoicesGetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<InvoicesGetResponse>() {
    /**
     * The order of the keys fixes the indexes 0 and 1 that selectName returns in fromJson, so
     * reordering them would swap the two branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "result")
    private val nullableStatusAdapter: JsonAdapter<Status?> = moshi.adapter(Status::class.java, emptySet(), "status")
    private val listOfNullableEAdapter: JsonAdapter<List<InvoiceItemJsonModel>> = moshi.adapter<List<InvoiceItemJsonModel>>(Types.newParameterizedType(MutableList::class.java, InvoiceItemJsonModel::class.java), emptySet(), "data")

    override fun fromJson(reader: JsonReader): InvoicesGetResponse? {
        var errors: Set<String> = emptySet()
        var resultWasNull = false
        var result: List<InvoiceItemJsonModel>? = null

        var status: Status? = null
        // Starts at -1 and becomes -2 only when a "status" key is read, even one holding null, and
        // this decides below which constructor is called.
        var _mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    status = nullableStatusAdapter.fromJson(reader)
                    _mask0 = -2
                }
                1 -> {
                    val value = listOfNullableEAdapter.fromJson(reader)
                    if (value == null) {
                        // An explicit null records an error under the property name data_ and the
                        // JSON key result, and the flag keeps the absent-key check below from
                        // adding a second error.
                        errors = JsonErrors.addUnexpectedNull("data_", "result", reader, errors)
                        resultWasNull = true
                    } else {
                        result = value
                    }
                }

            }
        }
        reader.endObject()
        if (!resultWasNull && result == null) {
            errors = JsonErrors.addMissingProperty("data_", "result", reader, errors)
        }
        if (errors.size != 0) {
            throw JsonDataException(errors.joinToString("\n"))
        }

        // Without a "status" field the constructor's default is used
        return if (_mask0 == -2) {
            // The !! cannot fail here, because a null or absent result has already thrown above.
            InvoicesGetResponse(
                    status = status,
                    data = result!!
            )
        } else {
            InvoicesGetResponse(
                    data = result!!
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: InvoicesGetResponse?) {
        if (value === null) {
            // A null value throws here rather than being written as JSON null.
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        nullableStatusAdapter.toJson(writer, value.status)
        writer.name("result")
        listOfNullableEAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter(").append("InvoicesGetResponse").append(')') }
}
