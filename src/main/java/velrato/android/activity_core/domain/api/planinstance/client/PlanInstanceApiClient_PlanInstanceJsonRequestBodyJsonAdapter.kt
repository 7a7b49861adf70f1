/*
 * Converts a plan-instance request body to and from a JSON object with the keys user_id, plan_id,
 * start_date and end_date. Reading collects every null or missing-key problem into one set of
 * messages, then either throws them together or builds the body. Writing always emits the four
 * keys in a fixed order. Both directions share the same Moshi-supplied delegate adapters, which
 * are created once in the constructor.
 */
package velrato.android.activity_core.domain.api.planinstance.client

import jsonerrors.JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PlanInstanceApiClient_PlanInstanceJsonRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<PlanInstanceApiClient.PlanInstanceJsonRequestBody>() {
    /**
     * The position of each name here is the index that selectName returns, so 0 is user_id and 3
     * is end_date. Reordering this list without reordering the when branches in fromJson would
     * send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "plan_id", "start_date",
            "end_date")

    /**
     * A single primitive Long adapter reads and writes user_id, start_date and end_date alike.
     */
    private val userIdAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
            emptySet(), "user_id")

    /**
     * This boxed Long adapter is nullable because plan_id is the only optional field.
     */
    private val planIdAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(),
            "plan_id")

    /**
     * For example, {"start_date": 5, "x": 1} skips x, stores start_date, and then finds user_id
     * and end_date missing. It throws one JsonDataException that carries both messages.
     */
    override fun fromJson(reader: JsonReader): PlanInstanceApiClient.PlanInstanceJsonRequestBody {
        var userIdInput: Long? = null
        var planIdInput: Long? = null
        var startDateInput: Long? = null
        var endDateInput: Long? = null
        var exceptions: Set<String> = emptySet()
        // A flag becomes true only when the key was present with a null value. The later
        // missing-key check reads it so that a null field is reported once, as an unexpected null,
        // and not also as missing.
        var userIdIsSet = false
        var startDateIsSet = false
        var endDateIsSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, a later non-null value overwrites the earlier one. A null recorded
            // earlier still stays in exceptions, so the read fails anyway.
            when (reader.selectName(options)) {
                0 -> {
                    val newInput = userIdAdapter.fromJson(reader)
                    if (newInput == null) {
                        exceptions = JsonErrors.addUnexpectedNull("user_id", "user_id", reader, exceptions)
                        userIdIsSet = true
                    } else {
                        userIdInput = newInput
                    }
                }
                1 -> {
                    // A null or absent plan_id is accepted and leaves planIdInput as null, so
                    // plan_id has no missing-key check.
                    planIdInput = planIdAdapter.fromJson(reader)
                }
                2 -> {
                    val newInput = userIdAdapter.fromJson(reader)
                    if (newInput == null) {
                        exceptions = JsonErrors.addUnexpectedNull("start_date", "start_date", reader, exceptions)
                        startDateIsSet = true
                    } else {
                        startDateInput = newInput
                    }
                }
                3 -> {
                    val newInput = userIdAdapter.fromJson(reader)
                    if (newInput == null) {
                        exceptions = JsonErrors.addUnexpectedNull("end_date", "end_date", reader, exceptions)
                        endDateIsSet = true
                    } else {
                        endDateInput = newInput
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

        // These checks run only after endObject, so every key in the object has been seen before
        // anything counts as absent.
        if (!userIdIsSet && userIdInput == null) {
            exceptions = JsonErrors.addMissingProperty("user_id", "user_id", reader, exceptions)
        }
        if (!startDateIsSet && startDateInput == null) {
            exceptions = JsonErrors.addMissingProperty("start_date", "start_date", reader, exceptions)
        }
        if (!endDateIsSet && endDateInput == null) {
            exceptions = JsonErrors.addMissingProperty("end_date", "end_date", reader, exceptions)
        }
        // All collected messages are joined by newlines into one exception. An exception thrown
        // inside a delegate adapter is not caught here and ends the read at once, before these
        // messages are reported.
        if (exceptions.isNotEmpty()) {
            throw JsonDataException(exceptions.joinToString("\n"))
        }
        // The non-null assertions cannot fail at this point. Every required input that is still
        // null has already added a message, and any message causes the throw above.
        return PlanInstanceApiClient.PlanInstanceJsonRequestBody(
            user_id = userIdInput!!,
            plan_id = planIdInput,
            start_date = startDateInput!!,
            end_date = endDateInput!!
        )
    }

    /**
     * A null value is rejected. Callers that need nullable output wrap this adapter with
     * nullSafe(), as the message says.
     */
    override fun toJson(writer: JsonWriter,
            value: PlanInstanceApiClient.PlanInstanceJsonRequestBody?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        userIdAdapter.toJson(writer, value.user_id)
        writer.name("plan_id")
        // A null plan_id is passed to the nullable adapter. Whether the key then appears in the
        // output depends on the writer's serializeNulls setting.
        planIdAdapter.toJson(writer, value.plan_id)
        writer.name("start_date")
        userIdAdapter.toJson(writer, value.start_date)
        writer.name("end_date")
        userIdAdapter.toJson(writer, value.end_date)
        writer.endObject()
    }

    override fun toString(): String = buildString(66) {
        append("GeneratedJsonAdapter(PlanInstanceApiClient").append(".PlanInstanceJsonRequestBody)")
    }}
