/*
 * Moshi adapter that reads and writes the status block of a JSON response as a Status with four
 * required fields. fromJson matches each key against options by index and decodes it with the
 * shared int, string or long adapter. It collects every null or absent field into one error set
 * instead of stopping at the first problem. Only after endObject are missing fields checked, and
 * all errors are then thrown together as a single JsonDataException. toJson writes the same four
 * keys in a fixed order.
 */
package velrato.android.common.domain.api.invoices.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StatusJsonAdapter(moshi: Moshi) : JsonAdapter<Status>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches 0
     * to 3 depend on this exact order.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("statuscode", "statusmessage", "result_count", "timestamp")

    /**
     * The same Int adapter decodes and encodes both statuscode and result_count.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "statuscode")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "statusmessage")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timestamp")

    override fun fromJson(reader: JsonReader): Status {
        // Errors build up in a Set so that all problems are reported at once; an identical message
        // added twice is kept only once.
        var errors: Set<String?> = emptySet()
        reader.beginObject()
        var statuscode: Int? = null
        var result_count: Int? = null
        var timestamp: Long? = null
        var statusmessage: String? = null
        // Set when a property was present but null, so it is not also reported as missing
        var statuscodeSetToNull = false
        var statusmessageSetToNull = false
        var resultCountSetToNull = false
        var timestampSetToNull = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key appears more than once, each occurrence is decoded again and the last
                // non-null value wins, but an earlier null still leaves its error in the set.
                0 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        errors = errors + Util.unexpectedNull("statuscode", "statuscode", reader).message
                        statuscodeSetToNull = true
                    } else {
                        statuscode = value
                    }
                }
                1 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        errors = errors + Util.unexpectedNull("statusmessage", "statusmessage",
                                reader).message
                        statusmessageSetToNull = true
                    } else {
                        statusmessage = value
                    }
                }
                2 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        errors = errors + Util.unexpectedNull("result_count", "result_count", reader).message
                        resultCountSetToNull = true
                    } else {
                        result_count = value
                    }
                }
                3 -> {
                    val value = longAdapter.fromJson(reader)
                    if (value == null) {
                        errors = errors + Util.unexpectedNull("timestamp", "timestamp", reader).message
                        timestampSetToNull = true
                    } else {
                        timestamp = value
                    }
                }
            }
        }
        reader.endObject()
        // These checks run only once the whole object has been read, so a field counts as missing
        // only if it never appeared. The SetToNull flag stops a field that was present as null
        // from also getting a missing-property message. Example:
        // {"statuscode":null,"statusmessage":"ok"} gives an unexpected-null error for statuscode
        // plus missing errors for result_count and timestamp, so the thrown message has three
        // lines.
        if (!statuscodeSetToNull && statuscode == null) {
            errors = errors + Util.missingProperty("statuscode", "statuscode", reader).message
        }
        if (!statusmessageSetToNull && statusmessage == null) {
            errors = errors + Util.missingProperty("statusmessage", "statusmessage", reader).message
        }
        if (!resultCountSetToNull && result_count == null) {
            errors = errors + Util.missingProperty("result_count", "result_count", reader).message
        }
        if (!timestampSetToNull && timestamp == null) {
            errors = errors + Util.missingProperty("timestamp", "timestamp", reader).message
        }
        if (errors.isNotEmpty()) {
            throw JsonDataException(errors.joinToString("\n"))
        }
        // Execution reaches here only if the error set is empty, so each of the four locals was
        // assigned a non-null value and the !! assertions hold.
        return Status(
                statuscode!!,
                statusmessage!!,
                result_count!!,
                timestamp!!
        )
    }

    override fun toJson(writer: JsonWriter, value: Status?) {
        // A null Status is rejected rather than written as JSON null; callers that need null
        // output must use this adapter's nullSafe wrapper.
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write " +
                    "nullable values.")
        }
        writer.beginObject()
        writer.name("statuscode")
        intAdapter.toJson(writer, value.statuscode)
        writer.name("statusmessage")
        stringAdapter.toJson(writer, value.statusmessage)
        writer.name("result_count")
        intAdapter.toJson(writer, value.result_count)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Status)"
}
