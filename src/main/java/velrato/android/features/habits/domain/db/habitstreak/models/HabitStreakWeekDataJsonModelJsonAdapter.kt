/*
 * Reads and writes HabitStreakWeekDataJsonModel as a JSON object with one required field,
 * weekData, mapped by Moshi's adapter for Map<Int, Float>.
 */
package velrato.android.features.habits.domain.db.habitstreak.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HabitStreakWeekDataJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<HabitStreakWeekDataJsonModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("weekData")

    /**
     * Boxed Integer and Float types are asked for because map keys and values are objects; the
     * string names of the JSON object become Int keys, e.g. "2800" becomes 2800.
     */
    private val mapOfIntFloatAdapter: JsonAdapter<Map<Int, Float>> = moshi.adapter(Types.newParameterizedType(Map::class.java, Int::class.javaObjectType, Float::class.javaObjectType), emptySet(), "weekData")

    override fun toString() = "GeneratedJsonAdapter(HabitStreakWeekDataJsonModel)"

    override fun fromJson(reader: JsonReader): HabitStreakWeekDataJsonModel {
        var weekData: Map<Int, Float>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null weekData throws, while an empty object gives an empty map.
                0 -> weekData = mapOfIntFloatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weekData", "weekData", reader)
                -1 -> {
                    // Any other name is skipped with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent weekData throws missingProperty.
        return HabitStreakWeekDataJsonModel(
            weekData ?: throw Util.missingProperty("weekData", "weekData", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: HabitStreakWeekDataJsonModel?) {
        if (value == null) {
            // A null model throws; nullSafe() handles null.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("weekData")
        mapOfIntFloatAdapter.toJson(writer, value.weekData)
        writer.endObject()
    }
}
