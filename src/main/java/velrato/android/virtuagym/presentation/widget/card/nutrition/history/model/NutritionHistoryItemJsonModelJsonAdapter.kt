/*
 * Converts NutritionHistoryItemJsonModel to and from a JSON object with snake_case keys for four
 * integer percentages and a date string. Reading matches each key against a fixed option list and
 * skips unknown keys. Explicit nulls are collected rather than failing at once, and a single
 * JsonDataException listing all of them is thrown after the object closes. Keys absent from the
 * JSON leave the model's no-arg constructor values in place. Writing emits all five keys in a
 * fixed order and rejects a null model.
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.history.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.KotlinNullPointerException
import jsonerrors.JsonErrors

/**
 * Moshi adapter for NutritionHistoryItemJsonModel
 */
class NutritionHistoryItemJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<NutritionHistoryItemJsonModel>() {
    /**
     * The position of each name here is the token index that the when block in fromJson matches
     * on, so reordering these names requires renumbering those branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("calories_perc", "carbs_perc", "fats_perc", "proteins_perc", "date")

    /**
     * One Int adapter is shared by all four percentage fields.
     */
    private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "caloriesPerc")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "date")

    override fun fromJson(reader: JsonReader): NutritionHistoryItemJsonModel? {
        var errors: Set<Any?> = emptySet()
        reader.beginObject()

        var caloriesPerc: Int? = null
        var carbsPerc: Int? = null
        var fatsPerc: Int? = null
        var proteinsPerc: Int? = null
        var date: String? = null

        while (reader.hasNext()) {
            val token = reader.selectName(options)
            // A token of -1 means the key is not in options, so both its name and its value are
            // skipped and extra keys are dropped without error.
            if (token == -1) {
                reader.skipName()
                reader.skipValue()
                continue
            }

            when (token) {
                0 -> {
                    // On an explicit null, the error is recorded and the previous local value is
                    // kept, so parsing goes on and reports every null field. For example,
                    // {"carbs_perc":null,"date":null} yields two messages joined by a newline.
                    caloriesPerc = integerAdapter.fromJson(reader) ?: run {
                        errors = JsonErrors.addUnexpectedNull("caloriesPerc", "calories_perc", reader, errors)
                        caloriesPerc
                    }
                }
                1 -> {
                    carbsPerc = integerAdapter.fromJson(reader) ?: run {
                        errors = JsonErrors.addUnexpectedNull("carbsPerc", "carbs_perc", reader, errors)
                        carbsPerc
                    }
                }
                2 -> {
                    fatsPerc = integerAdapter.fromJson(reader) ?: run {
                        errors = JsonErrors.addUnexpectedNull("fatsPerc", "fats_perc", reader, errors)
                        fatsPerc
                    }
                }
                3 -> {
                    proteinsPerc = integerAdapter.fromJson(reader) ?: run {
                        errors = JsonErrors.addUnexpectedNull("proteinsPerc", "proteins_perc", reader, errors)
                        proteinsPerc
                    }
                }
                4 -> {
                    date = stringAdapter.fromJson(reader) ?: run {
                        errors = JsonErrors.addUnexpectedNull("date", "date", reader, errors)
                        date
                    }
                }
            }
        }

        reader.endObject()

        // This check runs after endObject, so the whole object has been consumed before any
        // failure is raised.
        if (errors.isNotEmpty()) {
            throw JsonDataException(errors.joinToString("\n"))
        }

        // Only non-null locals overwrite the model, so a missing key keeps the constructor's
        // default.
        return NutritionHistoryItemJsonModel().apply {
            caloriesPerc?.also {
                this.caloriesPerc = it
            }
            carbsPerc?.also {
                this.carbsPerc = it
            }
            fatsPerc?.also {
                this.fatsPerc = it
            }
            proteinsPerc?.also {
                this.proteinsPerc = it
            }
            date?.also {
                this.date = it
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: NutritionHistoryItemJsonModel?) {
        // Callers that need to write a null value go through nullSafe(), which handles null before
        // this method is reached.
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("calories_perc")
        integerAdapter.toJson(writer, value.caloriesPerc)
        writer.name("carbs_perc")
        integerAdapter.toJson(writer, value.carbsPerc)
        writer.name("fats_perc")
        integerAdapter.toJson(writer, value.fatsPerc)
        writer.name("proteins_perc")
        integerAdapter.toJson(writer, value.proteinsPerc)
        writer.name("date")
        stringAdapter.toJson(writer, value.date)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(NutritionHistoryItemJsonModel)"
    }
}
