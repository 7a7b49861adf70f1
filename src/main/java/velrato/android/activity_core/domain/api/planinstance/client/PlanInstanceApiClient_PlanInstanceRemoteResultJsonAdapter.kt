/*
 * Reads and writes the single-field result object of a plan-instance response, whose only key is
 * plan_instance_id. Reading rejects a null value or an absent key with a JsonDataException and
 * skips any other keys. Writing always produces exactly one key.
 */
package velrato.android.activity_core.domain.api.planinstance.client

import jsonerrors.JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PlanInstanceApiClient_PlanInstanceRemoteResultJsonAdapter(moshi:
        Moshi) : JsonAdapter<PlanInstanceApiClient.PlanInstanceRemoteResult>()
        {
    /**
     * plan_instance_id is the only known name and gets index 0. Every other name yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("plan_instance_id")

    private val planInstanceIdAdapter: JsonAdapter<Long> =
            moshi.adapter<Long>(Long::class.javaPrimitiveType,
            emptySet(), "plan_instance_id")

    /**
     * For example, {"plan_instance_id": 42, "extra": true} returns a result with ID 42 and ignores
     * extra. An empty object {} throws a missing-property error.
     */
    override fun fromJson(reader: JsonReader): PlanInstanceApiClient.PlanInstanceRemoteResult {
        var planInstanceIdInput: Long? = null
        var exceptions: Set<String> = emptySet()
        // This flag marks an explicit null, so the missing check below does not report the same
        // key a second time.
        var planInstanceIdIsSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val newInput = planInstanceIdAdapter.fromJson(reader)
                    if (newInput == null) {
                        exceptions = JsonErrors.addUnexpectedNull("plan_instance_id", "plan_instance_id", reader, exceptions)

                        planInstanceIdIsSet = true
                    } else {
                        planInstanceIdInput = newInput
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

        // This check runs only after the whole object has been consumed, so the key's position in
        // the object does not matter.
        if (planInstanceIdInput == null && !planInstanceIdIsSet) {
            exceptions = JsonErrors.addMissingProperty("plan_instance_id", "plan_instance_id", reader, exceptions)
        }
        if (exceptions.isNotEmpty()) {
            throw JsonDataException(exceptions.joinToString("\n"))
        }
        // This non-null assertion is reached only when no message was recorded, which means a
        // non-null ID was read.
        return PlanInstanceApiClient.PlanInstanceRemoteResult(
            plan_instance_id = planInstanceIdInput!!
        )
    }

    /**
     * Null input is refused with an exception. Wrap the adapter with nullSafe() when a nullable
     * value must be written.
     */
    override fun toJson(writer: JsonWriter,
            value: PlanInstanceApiClient.PlanInstanceRemoteResult?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("plan_instance_id")
        planInstanceIdAdapter.toJson(writer, value.plan_instance_id)
        writer.endObject()
    }

    override fun toString(): String = buildString(63) {
        append("GeneratedJsonAdapter(PlanInstanceApiClient").append(".PlanInstanceRemoteResult)")
    }}
