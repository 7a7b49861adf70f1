/*
 * Converts ActivityDefinitionApiResponse to and from a JSON object with a required timestamp and
 * an optional result list. fromJson reads keys in any order through the options index. It collects
 * every problem into one error set and throws a single JsonDataException before it builds the
 * object. toJson writes both keys back in a fixed order.
 */
package velrato.android.activity_core.domain.api.activitydefinition.response

import jsonerrors.JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel

class ActivityDefinitionApiResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ActivityDefinitionApiResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("timestamp", "result")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "timestamp")

    private val nullableListOfActivityDefinitionJsonModelAdapter:
            JsonAdapter<List<ActivityDefinitionJsonModel>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            ActivityDefinitionJsonModel::class.java), emptySet(), "result")

    override fun fromJson(reader: JsonReader): ActivityDefinitionApiResponse {
        // A timestamp that was explicitly null is flagged, so the later missing-property check
        // does not report the same field a second time. {"timestamp": null} gives one
        // unexpected-null error, and {} gives one missing-property error instead.
        var errors: Set<Throwable> = emptySet()
        var timestamp: Long? = null
        var timestampWasNull = false
        var result: List<ActivityDefinitionJsonModel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val value = longAdapter.fromJson(reader)
                    if (value == null) {
                        errors = JsonErrors.addUnexpectedNull("timestamp", "timestamp", reader, errors)
                        timestampWasNull = true
                    } else {
                        timestamp = value
                    }
                }
                // Both an absent result key and a JSON null leave result null, which the response
                // accepts as is.
                1 -> result = nullableListOfActivityDefinitionJsonModelAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        if (timestamp == null && !timestampWasNull) {
            errors = JsonErrors.addMissingProperty("timestamp", "timestamp", reader, errors)
        }
        // Reaching the constructor call means errors is empty, so timestamp was set and the
        // non-null assertion below holds.
        if (errors.isNotEmpty()) {
            throw JsonDataException(errors.joinToString("\n"))
        }
        return ActivityDefinitionApiResponse(
                timestamp = timestamp!!,
                result = result)
    }

    /**
     * Always emits timestamp and then result, even when result is null; a null response is refused
     * rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: ActivityDefinitionApiResponse?) {
        if (value_ == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("result")
        nullableListOfActivityDefinitionJsonModelAdapter.toJson(writer, value_.result)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ActivityDefinitionApiResponse)"
}
