/*
 * Reads and writes HabitStreakDayDataJsonModel as a JSON object with one required field, dayData,
 * whose value goes through Moshi's adapter for Map<Int, HabitStreakDayRatiosJsonModel>.
 */
package velrato.android.features.habits.domain.db.habitstreak.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HabitStreakDayDataJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<HabitStreakDayDataJsonModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("dayData")

    /**
     * JSON object names are strings, and the map adapter converts them to Int keys, so the name
     * "19000" becomes the key 19000.
     */
    private val mapOfIntHabitStreakDayRatiosJsonModelAdapter: JsonAdapter<Map<Int, HabitStreakDayRatiosJsonModel>> = moshi.adapter(Types.newParameterizedType(Map::class.java, Int::class.javaObjectType, HabitStreakDayRatiosJsonModel::class.java), emptySet(), "dayData")

    override fun toString() = "GeneratedJsonAdapter(HabitStreakDayDataJsonModel)"

    override fun fromJson(reader: JsonReader): HabitStreakDayDataJsonModel {
        var dayData: Map<Int, HabitStreakDayRatiosJsonModel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null dayData throws, while an empty object gives an empty map.
                0 -> dayData = mapOfIntHabitStreakDayRatiosJsonModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dayData", "dayData", reader)
                -1 -> {
                    // Any other name is skipped with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // dayData still null here means the field was absent, which throws missingProperty.
        return HabitStreakDayDataJsonModel(
            dayData ?: throw Util.missingProperty("dayData", "dayData", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: HabitStreakDayDataJsonModel?) {
        // Writing a null model throws; nullSafe() is needed for that.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dayData")
        mapOfIntHabitStreakDayRatiosJsonModelAdapter.toJson(writer, value.dayData)
        writer.endObject()
    }
}
