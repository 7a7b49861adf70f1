/*
 * Converts between JSON objects and ScheduleEventDetailResponse, and hands the nested event to the
 * Moshi adapter for ScheduleEventJsonModelRetroFit. Reading matches each name against options and
 * tracks whether result was absent or explicitly null. Problems of either kind are collected
 * through JsonErrors and then thrown as one JsonDataException. Writing emits only the result key
 * and refuses a null response.
 */
package velrato.android.common.domain.api.schedule.response

import jsonerrors.JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import velrato.android.common.domain.api.schedule.jsonmodel.ScheduleEventJsonModelRetroFit

public class ScheduleEventDetailResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleEventDetailResponse>() {
    /**
     * selectName returns 0 for "result" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("result")

    private val scheduleEventJsonModelRetroFitAdapter:
            JsonAdapter<ScheduleEventJsonModelRetroFit> = moshi.adapter<ScheduleEventJsonModelRetroFit>(ScheduleEventJsonModelRetroFit::class.java, emptySet(),
            "result")

    public override fun fromJson(reader: JsonReader): ScheduleEventDetailResponse {
        // Problems are collected and reported together after the whole object was read.
        var errors: Set<String> = emptySet()
        var result0: ScheduleEventJsonModelRetroFit? = null
        // This flag keeps an explicit JSON null apart from an absent key, so only one of the two
        // errors is recorded for result.
        var result0WasNull = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val result = scheduleEventJsonModelRetroFitAdapter.fromJson(reader)
                    if (result == null) {
                        errors = JsonErrors.addUnexpectedNull("result", "result", reader, errors)
                        result0WasNull = true
                    } else {
                        result0 = result
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that appeared with null was already reported as an unexpected null, so here only a
        // key that never appeared counts as missing.
        if (result0 == null && !result0WasNull) {
            errors = JsonErrors.addMissingProperty("result", "result", reader, errors)
        }
        if (errors.size != 0) {
            throw JsonDataException(errors.joinToString("\n"))
        }
        // The non-null assertion holds because an absent or null result has already caused the
        // throw above.
        return ScheduleEventDetailResponse(
                result = result0!!
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ScheduleEventDetailResponse?) {
        if (value_ == null) {
            // Callers that must write null values need to wrap this adapter with nullSafe().
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        scheduleEventJsonModelRetroFitAdapter.toJson(writer, value_.result)
        writer.endObject()
    }

    public override fun toString(): String = buildString(62) {
            append("GeneratedJsonAdapter(").append("ScheduleEventDetailResponse").append(')')
    }
}
