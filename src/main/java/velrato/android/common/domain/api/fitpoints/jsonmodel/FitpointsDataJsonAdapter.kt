/*
 * Converts a JSON object to a FitpointsData and back, giving each field to an adapter obtained
 * once from the Moshi instance. fromJson reads every key in one pass into local variables. It
 * collects null or absent required fields in one error set and throws a single JsonDataException
 * listing all of them before any constructor runs. A bit mask records whether formula_parameters
 * appeared, which decides whether the constructor receives it or keeps its default. toJson writes
 * all five keys in a fixed order and rejects a null value.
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
 * [JsonAdapter] for [FitpointsData].
 */
class FitpointsDataJsonAdapter(moshi: Moshi) : JsonAdapter<FitpointsData>() {
    /**
     * The key order here fixes the index that selectName returns: 0 is training_session_guid and 4
     * is formula_parameters, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("training_session_guid",
            "perform_date", "user_id", "fitpoints", "formula_parameters")

    /**
     * One string adapter serves both training_session_guid and perform_date. intAdapter below
     * likewise serves both user_id and fitpoints.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
            "training_session_guid")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
            setOf(), "user_id")

    private val nullableFormulaParametersAdapter: JsonAdapter<FormulaParameters?> =
            moshi.adapter(FormulaParameters::class.java, setOf(), "formula_parameters")

    override fun fromJson(reader: JsonReader): FitpointsData? {
        reader.beginObject()
        var training_session_guid: String? = null
        var perform_date: String? = null
        var user_id: Int? = null
        var fitpoints: Int? = null
        var formula_parameters: FormulaParameters? = null

        // Each flag is set to 1 when its required key is present but reads as null, so the
        // missing-property check after the loop does not report that field a second time.
        var unset_0 = 0
        var unset_1 = 0
        var unset_2 = 0
        var unset_3 = 0
        // With every bit set, no optional key has been seen. Only bit 4 is ever cleared.
        var mask0 = -1
        // Errors are gathered across the whole object so that one exception reports every bad
        // field. Each JsonErrors call returns the set that then replaces this one.
        var errors: Set<Any?> = emptySet()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key repeats, the later value overwrites the earlier one, but an error
                // already recorded for an earlier null stays in errors.
                0 ->
                    training_session_guid = stringAdapter.fromJson(reader) ?: run<String?> {
                        unset_0 = 1
                        errors = JsonErrors.addUnexpectedNull("training_session_guid", "training_session_guid", reader, errors)
                        null
                    }
                1 ->
                    perform_date = stringAdapter.fromJson(reader) ?: run<String?> {
                        unset_1 = 1
                        errors = JsonErrors.addUnexpectedNull("perform_date", "perform_date", reader, errors)
                        null
                    }
                2 ->
                    user_id = intAdapter.fromJson(reader) ?: run<Int?> {
                        unset_2 = 1
                        errors = JsonErrors.addUnexpectedNull("user_id", "user_id", reader, errors)
                        null
                    }
                3 ->
                    fitpoints = intAdapter.fromJson(reader) ?: run<Int?> {
                        unset_3 = 1
                        errors = JsonErrors.addUnexpectedNull("fitpoints", "fitpoints", reader, errors)
                        null
                    }
                // An explicit JSON null is accepted here and still clears the bit, because this
                // adapter permits null.
                4 -> {
                    formula_parameters = nullableFormulaParametersAdapter.fromJson(reader)
                    // Clears bit 4: formula_parameters was present in the JSON
                    mask0 = -17
                }
            }
        }
        reader.endObject()
        // A required field that is still null while its flag is 0 never appeared in the object.
        // Together with the unexpected-null branches, this puts every null required field into
        // errors, and the !! calls below rely on that.
        if (unset_0 == 0 && training_session_guid == null) {
            errors = JsonErrors.addMissingProperty("training_session_guid", "training_session_guid", reader, errors)
        }
        if (unset_1 == 0 && perform_date == null) {
            errors = JsonErrors.addMissingProperty("perform_date", "perform_date", reader, errors)
        }
        if (unset_2 == 0 && user_id == null) {
            errors = JsonErrors.addMissingProperty("user_id", "user_id", reader, errors)
        }
        if (unset_3 == 0 && fitpoints == null) {
            errors = JsonErrors.addMissingProperty("fitpoints", "fitpoints", reader, errors)
        }
        // Example: an object lacking both user_id and perform_date causes one throw, whose message
        // joins the two entries with a newline.
        if (errors.isNotEmpty()) {
            throw JsonDataException(errors.joinToString("\n"))
        }
        // mask0 is -17 only when formula_parameters appeared, even as null. Example: with the key
        // absent, mask0 stays -1, and the four-argument call leaves formula_parameters at its
        // default of null.
        return if (mask0 == -17) {
            FitpointsData(training_session_guid!!, perform_date!!, user_id!!, fitpoints!!, formula_parameters)
        } else {
            FitpointsData(training_session_guid!!, perform_date!!, user_id!!, fitpoints!!)
        }
    }

    override fun toJson(writer: JsonWriter, value: velrato.android.common.domain.api.fitpoints.jsonmodel.FitpointsData?) {
        // The method throws here rather than writing JSON null. As the message says, null values
        // are written by wrapping the adapter with nullSafe().
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("training_session_guid")
        stringAdapter.toJson(writer, value.training_session_guid)
        writer.name("perform_date")
        stringAdapter.toJson(writer, value.perform_date)
        writer.name("user_id")
        intAdapter.toJson(writer, value.user_id)
        writer.name("fitpoints")
        intAdapter.toJson(writer, value.fitpoints)
        writer.name("formula_parameters")
        // A null formula_parameters is still passed to its nullable adapter, so how a null is
        // written is left to that adapter and the writer.
        nullableFormulaParametersAdapter.toJson(writer, value.formula_parameters)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FitpointsData)"
}
