/*
 * Reads and writes ScheduleEventGetResponse as a JSON object with five keys, using one adapter per
 * value type from the supplied Moshi instance. The two Long fields share one adapter. fromJson
 * walks the object once and keeps each recognised value in a nullable local, with a flag that
 * records an explicit null. After endObject it adds a missing-property error for each required key
 * that never appeared, then throws all the errors together. result is the only optional key.
 * toJson writes all five keys in a fixed order and rejects a null response.
 */
package velrato.android.common.domain.api.schedule.response

import jsonerrors.JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import velrato.android.common.domain.api.schedule.jsonmodel.ScheduleEventJsonModelRetroFit

public class ScheduleEventGetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleEventGetResponse>() {
    /**
     * The order of these names defines the indexes 0 to 4 that the when branches below match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("statuscode", "statusmessage", "result_count",
            "timestamp", "result")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "statuscode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "statusmessage")

    /**
     * This one adapter decodes both result_count and timestamp.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
            "result_count")

    /**
     * The list element type is built with Types.newParameterizedType, since
     * List<ScheduleEventJsonModelRetroFit> cannot be named as a plain class.
     */
    private val nullableListOfNullableEAdapter:
            JsonAdapter<List<ScheduleEventJsonModelRetroFit>?> =
            moshi.adapter<List<ScheduleEventJsonModelRetroFit>?>(Types.newParameterizedType(List::class.java, ScheduleEventJsonModelRetroFit::class.java), emptySet(), "result")

    public override fun fromJson(reader: JsonReader): ScheduleEventGetResponse {
        // Problems are collected and reported together after the whole object was read.
        var errors: Set<String> = emptySet()
        var statuscode0: Int? = null
        var statuscode0WasNull = false
        var statusmessage0: String? = null
        var statusmessage0WasNull = false
        var result_count0: Long? = null
        var result_count0WasNull = false
        var timestamp0: Long? = null
        var timestamp0WasNull = false
        // result has no WasNull flag because it is nullable in the data class, so neither a null
        // value nor an absent key is an error.
        var result0: List<ScheduleEventJsonModelRetroFit>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val statuscode = intAdapter.fromJson(reader)
                    if (statuscode == null) {
                        errors = JsonErrors.addUnexpectedNull("statuscode", "statuscode", reader, errors)
                        statuscode0WasNull = true
                    } else {
                        statuscode0 = statuscode
                    }
                }
                1 -> {
                    val statusmessage = stringAdapter.fromJson(reader)
                    if (statusmessage == null) {
                        errors = JsonErrors.addUnexpectedNull("statusmessage", "statusmessage", reader, errors)
                        statusmessage0WasNull = true
                    } else {
                        statusmessage0 = statusmessage
                    }
                }
                2 -> {
                    // If the key is repeated, a later non-null value overwrites an earlier one,
                    // but any null occurrence still leaves an error.
                    val resultCount = longAdapter.fromJson(reader)
                    if (resultCount == null) {
                        errors = JsonErrors.addUnexpectedNull("result_count", "result_count", reader, errors)
                        result_count0WasNull = true
                    } else {
                        result_count0 = resultCount
                    }
                }
                3 -> {
                    val timestamp = longAdapter.fromJson(reader)
                    if (timestamp == null) {
                        errors = JsonErrors.addUnexpectedNull("timestamp", "timestamp", reader, errors)
                        timestamp0WasNull = true
                    } else {
                        timestamp0 = timestamp
                    }
                }
                4 -> {
                    // Whatever the list adapter returns, null included, is stored without a check.
                    result0 = nullableListOfNullableEAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name must be skipped before its value so the reader stays aligned on the
                    // next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This check only fires for a key that was never seen, because a seen null has already
        // been reported.
        if (!statuscode0WasNull && statuscode0 == null) {
            errors = JsonErrors.addMissingProperty("statuscode", "statuscode", reader, errors)
        }
        if (!statusmessage0WasNull && statusmessage0 == null) {
            errors = JsonErrors.addMissingProperty("statusmessage", "statusmessage", reader, errors)
        }
        if (!result_count0WasNull && result_count0 == null) {
            errors = JsonErrors.addMissingProperty("result_count", "result_count", reader, errors)
        }
        if (!timestamp0WasNull && timestamp0 == null) {
            errors = JsonErrors.addMissingProperty("timestamp", "timestamp", reader, errors)
        }
        // Example: {"statuscode":200,"statusmessage":null} yields one unexpected-null message plus
        // missing messages for result_count and timestamp, so three lines are joined by newlines
        // into a single exception.
        if (errors.size != 0) {
            throw JsonDataException(errors.joinToString("\n"))
        }
        // The four assertions are safe only because every required field that is still null has
        // produced an error and thrown above.
        return ScheduleEventGetResponse(
                statuscode = statuscode0!!,
                statusmessage = statusmessage0!!,
                result_count = result_count0!!,
                timestamp = timestamp0!!,
                result = result0
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ScheduleEventGetResponse?) {
        if (value_ == null) {
            // Callers that must write null values need to wrap this adapter with nullSafe().
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("statuscode")
        intAdapter.toJson(writer, value_.statuscode)
        writer.name("statusmessage")
        stringAdapter.toJson(writer, value_.statusmessage)
        writer.name("result_count")
        longAdapter.toJson(writer, value_.result_count)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("result")
        // A null result list is passed straight to the list adapter, so the result key is always
        // written.
        nullableListOfNullableEAdapter.toJson(writer, value_.result)
        writer.endObject()
    }

    public override fun toString(): String = buildString(58) {
            append("GeneratedJsonAdapter(").append("ScheduleEventGetResponse").append(')')
    }
}
