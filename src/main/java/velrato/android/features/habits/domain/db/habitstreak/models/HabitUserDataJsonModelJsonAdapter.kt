/*
 * Converts HabitUserDataJsonModel to and from JSON with Moshi. fromJson reads the key, the update
 * time and three nested models in any order, skips unknown names and needs all five fields to be
 * present and non-null; toJson writes them in declaration order. The nested models go through the
 * adapters Moshi returns for their classes.
 */
package velrato.android.features.habits.domain.db.habitstreak.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HabitUserDataJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<HabitUserDataJsonModel>() {
    /**
     * selectName returns 0 for key, 1 for timestampUpdated, 2 to 4 for the day, week and streak
     * models, and -1 for any other name, the numbers the when branches test.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("key", "timestampUpdated", "dayDataJsonModel", "weekDataJsonModel", "streakDataJsonModel")

    /**
     * The name passed to each adapter only labels its errors.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "key")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timestampUpdated")

    private val habitStreakDayDataJsonModelAdapter: JsonAdapter<HabitStreakDayDataJsonModel> = moshi.adapter(HabitStreakDayDataJsonModel::class.java, emptySet(), "dayDataJsonModel")

    private val habitStreakWeekDataJsonModelAdapter: JsonAdapter<HabitStreakWeekDataJsonModel> = moshi.adapter(HabitStreakWeekDataJsonModel::class.java, emptySet(), "weekDataJsonModel")

    private val habitStreakDataJsonModelAdapter: JsonAdapter<HabitStreakDataJsonModel> = moshi.adapter(HabitStreakDataJsonModel::class.java, emptySet(), "streakDataJsonModel")

    override fun toString() = "GeneratedJsonAdapter(HabitUserDataJsonModel)"

    override fun fromJson(reader: JsonReader): HabitUserDataJsonModel {
        // The nullable locals let a missing field be told apart from a given one; a field repeated
        // in the JSON keeps its last value.
        var key: String? = null
        var timestampUpdated: Long? = null
        var dayDataJsonModel: HabitStreakDayDataJsonModel? = null
        var weekDataJsonModel: HabitStreakWeekDataJsonModel? = null
        var streakDataJsonModel: HabitStreakDataJsonModel? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
                1 -> timestampUpdated = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestampUpdated", "timestampUpdated", reader)
                // A nested object fails the whole read when its own adapter throws, e.g. a day
                // entry without goalRatio.
                2 -> dayDataJsonModel = habitStreakDayDataJsonModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dayDataJsonModel", "dayDataJsonModel", reader)
                3 -> weekDataJsonModel = habitStreakWeekDataJsonModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weekDataJsonModel", "weekDataJsonModel", reader)
                4 -> streakDataJsonModel = habitStreakDataJsonModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streakDataJsonModel", "streakDataJsonModel", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any field still null here was absent and throws missingProperty; e.g. JSON without
        // timestampUpdated fails even when the three models are complete.
        return HabitUserDataJsonModel(
            key ?: throw Util.missingProperty("key", "key", reader),
            timestampUpdated ?: throw Util.missingProperty("timestampUpdated", "timestampUpdated", reader),
            dayDataJsonModel ?: throw Util.missingProperty("dayDataJsonModel", "dayDataJsonModel", reader),
            weekDataJsonModel ?: throw Util.missingProperty("weekDataJsonModel", "weekDataJsonModel", reader),
            streakDataJsonModel ?: throw Util.missingProperty("streakDataJsonModel", "streakDataJsonModel", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: HabitUserDataJsonModel?) {
        // A null model cannot be written by this adapter; nullSafe() wraps it to write JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes the same five names fromJson accepts, each nested model through its own adapter,
        // so the output reads back.
        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value.key)
        writer.name("timestampUpdated")
        longAdapter.toJson(writer, value.timestampUpdated)
        writer.name("dayDataJsonModel")
        habitStreakDayDataJsonModelAdapter.toJson(writer, value.dayDataJsonModel)
        writer.name("weekDataJsonModel")
        habitStreakWeekDataJsonModelAdapter.toJson(writer, value.weekDataJsonModel)
        writer.name("streakDataJsonModel")
        habitStreakDataJsonModelAdapter.toJson(writer, value.streakDataJsonModel)
        writer.endObject()
    }
}
