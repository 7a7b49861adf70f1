/*
 * Converts a JSON object to a FitpointsRequestBody and back, giving each field to an adapter
 * obtained once from the Moshi instance. fromJson walks the keys once and fills local variables.
 * It records four required fields that are null or absent in one error set and throws a single
 * JsonDataException before building anything. A bit mask shows whether counts_toward_user_level
 * was present, which selects the constructor call that passes it or the one that keeps its
 * default. toJson writes the keys in the same order as options and rejects a null value.
 */
package velrato.android.common.domain.api.fitpoints.jsonmodel

import jsonerrors.JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.KotlinNullPointerException

/**
 * [JsonAdapter] for [FitpointsRequestBody].
 */
class FitpointsRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<FitpointsRequestBody>() {
    /**
     * The position of each key here is the index selectName returns, so user_id is 1 and
     * perform_date is 2 in this type. That order differs from FitpointsData and must stay in step
     * with the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "training_session_guid", "user_id", "perform_date", "heart_rate_zone_durations",
            "counts_toward_user_level")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, setOf(), "training_session_guid")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType!!, setOf(), "user_id")

    /**
     * heart_rate_zone_durations is a required nested object, and its conversion is left entirely
     * to this adapter.
     */
    private val heartRateZoneDurationsAdapter: JsonAdapter<HeartRateZoneDurations> =
            moshi.adapter(HeartRateZoneDurations::class.java, setOf(), "heart_rate_zone_durations")

    /**
     * The boxed Boolean class is used so that the adapter can yield null for
     * counts_toward_user_level.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, setOf(), "counts_toward_user_level")

    override fun fromJson(reader: JsonReader): FitpointsRequestBody? {
        reader.beginObject()
        var training_session_guid: String? = null
        var user_id: Int? = null
        var perform_date: String? = null
        var heart_rate_zone_durations: HeartRateZoneDurations? = null
        var counts_toward_user_level: Boolean? = null

        // Each flag becomes 1 when its required key is present but null, which keeps that field
        // from also being reported as missing after the loop.
        var unset_0 = 0
        var unset_1 = 0
        var unset_2 = 0
        var unset_3 = 0
        // mask0 starts with all bits set. Only bit 4, for counts_toward_user_level, is ever
        // cleared.
        var mask0 = -1
        // Problems are collected across the whole object rather than thrown one by one. Each
        // JsonErrors call returns the set that replaces this one.
        var errors: Set<Any?> = emptySet()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value, while any error added for an
                // earlier null remains in errors.
                0 ->
                    training_session_guid = stringAdapter.fromJson(reader) ?: run<String?> {
                        unset_0 = 1
                        errors = JsonErrors.addUnexpectedNull("training_session_guid", "training_session_guid", reader, errors)
                        null
                    }
                1 ->
                    user_id = intAdapter.fromJson(reader) ?: run<Int?> {
                        unset_1 = 1
                        errors = JsonErrors.addUnexpectedNull("user_id", "user_id", reader, errors)
                        null
                    }
                2 ->
                    perform_date = stringAdapter.fromJson(reader) ?: run<String?> {
                        unset_2 = 1
                        errors = JsonErrors.addUnexpectedNull("perform_date", "perform_date", reader, errors)
                        null
                    }
                // A null nested object is treated like a null string or int: flagged and reported
                // as an unexpected null.
                3 ->
                    heart_rate_zone_durations = heartRateZoneDurationsAdapter.fromJson(reader) ?: run<HeartRateZoneDurations?> {
                        unset_3 = 1
                        errors = JsonErrors.addUnexpectedNull("heart_rate_zone_durations",
                                "heart_rate_zone_durations", reader, errors)
                        null
                    }
                // An explicit null is allowed for this key and still marks it as present.
                4 -> {
                    counts_toward_user_level = nullableBooleanAdapter.fromJson(reader)
                    // Clears bit 4: counts_toward_user_level was present in the JSON
                    mask0 = -17
                }
            }
        }
        reader.endObject()
        // A required field that is null with its flag still 0 never appeared. Along with the
        // unexpected-null branches, this guarantees that every null required field has added an
        // error, which the !! calls rely on.
        if (unset_0 == 0 && training_session_guid == null) {
            errors = JsonErrors.addMissingProperty("training_session_guid", "training_session_guid", reader, errors)
        }
        if (unset_1 == 0 && user_id == null) {
            errors = JsonErrors.addMissingProperty("user_id", "user_id", reader, errors)
        }
        if (unset_2 == 0 && perform_date == null) {
            errors = JsonErrors.addMissingProperty("perform_date", "perform_date", reader, errors)
        }
        if (unset_3 == 0 && heart_rate_zone_durations == null) {
            errors = JsonErrors.addMissingProperty("heart_rate_zone_durations", "heart_rate_zone_durations",
                    reader, errors)
        }
        // Example: if heart_rate_zone_durations and training_session_guid are both missing, one
        // exception carries both messages separated by a newline.
        if (errors.isNotEmpty()) {
            throw JsonDataException(errors.joinToString("\n"))
        }
        // Example: for an object with "counts_toward_user_level": false, mask0 is -17 and false is
        // passed. Without the key, mask0 is -1 and the four-argument call leaves the default of
        // null.
        return if (mask0 == -17) {
            FitpointsRequestBody(
                    training_session_guid!!,
                    user_id!!,
                    perform_date!!,
                    heart_rate_zone_durations!!,
                    counts_toward_user_level
            )
        } else {
            FitpointsRequestBody(
                    training_session_guid!!,
                    user_id!!,
                    perform_date!!,
                    heart_rate_zone_durations!!
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: FitpointsRequestBody?) {
        // The method throws rather than emitting JSON null. Callers needing null output must wrap
        // the adapter with nullSafe(), as the message says.
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("training_session_guid")
        stringAdapter.toJson(writer, value.training_session_guid)
        writer.name("user_id")
        intAdapter.toJson(writer, value.user_id)
        writer.name("perform_date")
        stringAdapter.toJson(writer, value.perform_date)
        writer.name("heart_rate_zone_durations")
        heartRateZoneDurationsAdapter.toJson(writer, value.heart_rate_zone_durations)
        writer.name("counts_toward_user_level")
        // A null flag is still passed to its nullable adapter, so whether the key appears with
        // null depends on that adapter and the writer.
        nullableBooleanAdapter.toJson(writer, value.counts_toward_user_level)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FitpointsRequestBody)"
}
