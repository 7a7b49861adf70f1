/*
 * Reads and writes the JSON reply to a plan-instance PUT: a status code, a status message, a
 * result count, a timestamp and a nested result object. All five keys are required. Reading
 * collects unexpected nulls and missing keys into one set of messages and throws them together
 * before it builds the response. The nested object is read and written by whatever adapter the
 * Moshi instance returns for PlanInstanceRemoteResult. Writing emits the five keys in a fixed
 * order.
 */
package velrato.android.activity_core.domain.api.planinstance.client

import jsonerrors.JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PlanInstanceApiClient_PlanInstancePutResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PlanInstanceApiClient.PlanInstancePutResponse>() {
    /**
     * selectName returns indexes 0 to 4 in this order, and the when branches in fromJson are keyed
     * to those indexes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("statuscode", "statusmessage",
            "result_count", "timestamp", "result")

    private val statusCodeAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "statuscode")

    private val statusMessageAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "statusmessage")

    /**
     * This primitive Long adapter serves both result_count and timestamp.
     */
    private val resultCountAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
            emptySet(), "result_count")

    /**
     * This field delegates the whole nested result object to the adapter that Moshi resolves for
     * that type, in both directions.
     */
    private val resultAdapter: JsonAdapter<PlanInstanceApiClient.PlanInstanceRemoteResult> =
            moshi.adapter<PlanInstanceApiClient.PlanInstanceRemoteResult>(PlanInstanceApiClient.PlanInstanceRemoteResult::class.java,
            emptySet(), "result")

    /**
     * For example, {"statuscode": 200, "statusmessage": null} records an unexpected null for
     * statusmessage. It then reports result_count, timestamp and result as missing, and throws all
     * four messages in one exception.
     */
    override fun fromJson(reader: JsonReader): PlanInstanceApiClient.PlanInstancePutResponse {
        var statusCodeInput: Int? = null
        var statusMessageInput: String? = null
        var resultCountInput: Long? = null
        var timestampInput: Long? = null
        var resultInput: PlanInstanceApiClient.PlanInstanceRemoteResult? = null
        var exceptions: Set<String> = emptySet()
        // Each flag is set only when its key held an explicit null. This keeps the missing-key
        // checks below from adding a second message for the same field.
        var statusCodeIsSet = false
        var statusMessageIsSet = false
        var resultCountIsSet = false
        var timestampIsSet = false
        var resultIsSet = false
        reader.beginObject()
                while (reader.hasNext()) {
                // Unknown names map to -1 and are skipped. A repeated known key overwrites the
                // earlier value, but any null already recorded still fails the read.
                when (reader.selectName(options)) {
                0 -> {
                val newInput = statusCodeAdapter.fromJson(reader)
                if (newInput == null) {
                exceptions = JsonErrors.addUnexpectedNull("statuscode",
                "statuscode",
                reader, exceptions)

                statusCodeIsSet = true
                } else {
                statusCodeInput = newInput!!
                }
                }
                1 -> {
                val newInput = statusMessageAdapter.fromJson(reader)
                if (newInput == null) {
                exceptions = JsonErrors.addUnexpectedNull("statusmessage",
                "statusmessage",
                reader, exceptions)

                statusMessageIsSet = true
                } else {
                statusMessageInput = newInput!!
                }
                }
                2 -> {
                val newInput = resultCountAdapter.fromJson(reader)
                if (newInput == null) {
                exceptions = JsonErrors.addUnexpectedNull("result_count",
                "result_count",
                reader, exceptions)

                resultCountIsSet = true
                } else {
                resultCountInput = newInput!!
                }
                }
                3 -> {
                // timestamp is read with the same Long adapter as result_count.
                val newInput = resultCountAdapter.fromJson(reader)
                if (newInput == null) {
                exceptions = JsonErrors.addUnexpectedNull("timestamp",
                "timestamp",
                reader, exceptions)

                timestampIsSet = true
                } else {
                timestampInput = newInput!!
                }
                }
                4 -> {
                // The nested object is parsed right here. A JsonDataException from the nested
                // adapter propagates at once and is not merged with the messages collected in this
                // method.
                val newInput = resultAdapter.fromJson(reader)
                if (newInput == null) {
                exceptions = JsonErrors.addUnexpectedNull("result",
                "result",
                reader, exceptions)

                resultIsSet = true
                } else {
                resultInput = newInput!!
                }
                }
                -1 -> {
                // The name and its whole value, including any nested object or array, are consumed
                // so that reading continues at the next key.
                reader.skipName()
                reader.skipValue()
                }
            }
            }
        reader.endObject()

        // These checks run after endObject, so a key that is absent from the entire object is
        // reported only once the object has been fully read.
        if (!statusCodeIsSet && statusCodeInput == null) {
        exceptions = JsonErrors.addMissingProperty("statuscode",
        "statuscode",
        reader,
        exceptions)

        }
        if (!statusMessageIsSet && statusMessageInput == null) {
        exceptions = JsonErrors.addMissingProperty("statusmessage",
        "statusmessage",
        reader,
        exceptions)

        }
        if (!resultCountIsSet && resultCountInput == null) {
        exceptions = JsonErrors.addMissingProperty("result_count",
        "result_count",
        reader,
        exceptions)

        }
        if (!timestampIsSet && timestampInput == null) {
        exceptions = JsonErrors.addMissingProperty("timestamp",
        "timestamp",
        reader,
        exceptions)

        }
        if (!resultIsSet && resultInput == null) {
        exceptions = JsonErrors.addMissingProperty("result",
        "result",
        reader,
        exceptions)

        }
        // All messages are joined with newlines, so one failed read reports every bad field at
        // once.
        if (exceptions.isNotEmpty()) throw JsonDataException(exceptions.joinToString("\n"))
            // The assertions cannot fail here, because every null input either added a message or
            // was flagged, and any message throws above.
            return PlanInstanceApiClient.PlanInstancePutResponse(
        statuscode = statusCodeInput!!,
        statusmessage = statusMessageInput!!,
        result_count = resultCountInput!!,
        timestamp = timestampInput!!,
        result = resultInput!!
        )
        }

        /**
         * Passing null throws at once. Use nullSafe() to allow null values.
         */
        override fun toJson(writer: JsonWriter, value: PlanInstanceApiClient.PlanInstancePutResponse?) {
        if (value == null) {
        throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")

        }
        writer.beginObject()
        writer.name("statuscode")
        this.statusCodeAdapter.toJson(writer, value.statuscode)
        writer.name("statusmessage")
        this.statusMessageAdapter.toJson(writer, value.statusmessage)
        writer.name("result_count")
        this.resultCountAdapter.toJson(writer, value.result_count)
        writer.name("timestamp")
        // timestamp is written through the result_count Long adapter, matching how it is read.
        this.resultCountAdapter.toJson(writer, value.timestamp)
        writer.name("result")
        // Writing the nested object is handed to the delegate, which writes its own braces and
        // keys.
        this.resultAdapter.toJson(writer, value.result)
        writer.endObject()
        }


    override fun toString(): String = buildString(59) {
        append("GeneratedJsonAdapter(PlanInstanceApiClient").append(".PlanInstancePutResponse)")
    }}
