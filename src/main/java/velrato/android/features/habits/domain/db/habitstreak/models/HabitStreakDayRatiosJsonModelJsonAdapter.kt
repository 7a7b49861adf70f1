/*
 * Converts HabitStreakDayRatiosJsonModel to and from JSON with Moshi. fromJson takes the five
 * fields in any order, throws on a null or missing one and skips unknown names; toJson writes all
 * five in declaration order under the same names.
 */
package velrato.android.features.habits.domain.db.habitstreak.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HabitStreakDayRatiosJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<HabitStreakDayRatiosJsonModel>() {
    /**
     * selectName gives 0 for hasData, 1 to 4 for progress, goal, progressRatio and goalRatio, and
     * -1 for any other name, matching the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("hasData", "progress", "goal", "progressRatio", "goalRatio")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "hasData")

    /**
     * One Float adapter serves all four numeric fields; the name passed only labels errors.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "progress")

    override fun toString() = "GeneratedJsonAdapter(HabitStreakDayRatiosJsonModel)"

    override fun fromJson(reader: JsonReader): HabitStreakDayRatiosJsonModel {
        var hasData: Boolean? = null
        var progress: Float? = null
        var goal: Float? = null
        var progressRatio: Float? = null
        var goalRatio: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null in any field throws unexpectedNull rather than leaving that field
                // unset.
                0 -> hasData = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasData", "hasData", reader)
                1 -> progress = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progress", "progress", reader)
                2 -> goal = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goal", "goal", reader)
                3 -> progressRatio = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progressRatio", "progressRatio", reader)
                4 -> goalRatio = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goalRatio", "goalRatio", reader)
                -1 -> {
                    // Unknown names are skipped with their values, so extra fields are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields are checked in declaration order, so {"hasData":true} fails on progress, the
        // first missing one.
        return HabitStreakDayRatiosJsonModel(
            hasData ?: throw Util.missingProperty("hasData", "hasData", reader),
            progress ?: throw Util.missingProperty("progress", "progress", reader),
            goal ?: throw Util.missingProperty("goal", "goal", reader),
            progressRatio ?: throw Util.missingProperty("progressRatio", "progressRatio", reader),
            goalRatio ?: throw Util.missingProperty("goalRatio", "goalRatio", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: HabitStreakDayRatiosJsonModel?) {
        // A null model cannot be written; wrap the adapter with nullSafe() to write JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes the names fromJson reads, so the output parses back.
        writer.beginObject()
        writer.name("hasData")
        booleanAdapter.toJson(writer, value.hasData)
        writer.name("progress")
        floatAdapter.toJson(writer, value.progress)
        writer.name("goal")
        floatAdapter.toJson(writer, value.goal)
        writer.name("progressRatio")
        floatAdapter.toJson(writer, value.progressRatio)
        writer.name("goalRatio")
        floatAdapter.toJson(writer, value.goalRatio)
        writer.endObject()
    }
}
