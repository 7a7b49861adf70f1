/*
 * Converts HabitStreakDataJsonModel to and from JSON with Moshi. fromJson reads the six named
 * fields in any order into nullable locals, skips unknown names and builds the model only when all
 * six were given; toJson writes them in declaration order. Values go through adapters Moshi
 * supplies for List<Int>, Int and Long.
 */
package velrato.android.features.habits.domain.db.habitstreak.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HabitStreakDataJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<HabitStreakDataJsonModel>() {
    /**
     * selectName returns the position of a matched name in this list, 0 for completedIntervals up
     * to 5 for activeStreakStartDate, or -1 for any other name, and the when branches rely on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("completedIntervals", "bestStreak", "bestStreakStartDate", "bestStreakEndDate", "activeStreak", "activeStreakStartDate")

    /**
     * Int::class.javaObjectType asks for the boxed Integer type, since list elements are objects.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "completedIntervals")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "bestStreak")

    /**
     * One Long adapter serves all three date fields; the last argument names the property only in
     * error messages.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "bestStreakStartDate")

    override fun toString() = "GeneratedJsonAdapter(HabitStreakDataJsonModel)"

    override fun fromJson(reader: JsonReader): HabitStreakDataJsonModel {
        // The locals start null so a field left out can be told apart from one that was given; a
        // field given twice keeps its last value.
        var completedIntervals: List<Int>? = null
        var bestStreak: Int? = null
        var bestStreakStartDate: Long? = null
        var bestStreakEndDate: Long? = null
        var activeStreak: Int? = null
        var activeStreakStartDate: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws JsonDataException through unexpectedNull instead of
                // leaving the field unset.
                0 -> completedIntervals = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("completedIntervals", "completedIntervals", reader)
                1 -> bestStreak = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bestStreak", "bestStreak", reader)
                2 -> bestStreakStartDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bestStreakStartDate", "bestStreakStartDate", reader)
                3 -> bestStreakEndDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bestStreakEndDate", "bestStreakEndDate", reader)
                4 -> activeStreak = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activeStreak", "activeStreak", reader)
                5 -> activeStreakStartDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activeStreakStartDate", "activeStreakStartDate", reader)
                -1 -> {
                    // An unknown name is skipped together with its value, so extra fields in the
                    // JSON do not fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field still null here was absent and throws missingProperty; e.g. JSON lacking
        // activeStreak fails even when the other five are present.
        return HabitStreakDataJsonModel(
            completedIntervals ?: throw Util.missingProperty("completedIntervals", "completedIntervals", reader),
            bestStreak ?: throw Util.missingProperty("bestStreak", "bestStreak", reader),
            bestStreakStartDate ?: throw Util.missingProperty("bestStreakStartDate", "bestStreakStartDate", reader),
            bestStreakEndDate ?: throw Util.missingProperty("bestStreakEndDate", "bestStreakEndDate", reader),
            activeStreak ?: throw Util.missingProperty("activeStreak", "activeStreak", reader),
            activeStreakStartDate ?: throw Util.missingProperty("activeStreakStartDate", "activeStreakStartDate", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: HabitStreakDataJsonModel?) {
        // A null model cannot be written by this adapter; nullSafe() wraps it to write JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The same names fromJson accepts are written, so the output reads back into an equal
        // model.
        writer.beginObject()
        writer.name("completedIntervals")
        listOfIntAdapter.toJson(writer, value.completedIntervals)
        writer.name("bestStreak")
        intAdapter.toJson(writer, value.bestStreak)
        writer.name("bestStreakStartDate")
        longAdapter.toJson(writer, value.bestStreakStartDate)
        writer.name("bestStreakEndDate")
        longAdapter.toJson(writer, value.bestStreakEndDate)
        writer.name("activeStreak")
        intAdapter.toJson(writer, value.activeStreak)
        writer.name("activeStreakStartDate")
        longAdapter.toJson(writer, value.activeStreakStartDate)
        writer.endObject()
    }
}
