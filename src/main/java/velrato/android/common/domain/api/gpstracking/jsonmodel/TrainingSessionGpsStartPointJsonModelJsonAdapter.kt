/*
 * A hand-written Moshi adapter for the GPS start point. fromJson collects lat, lng and alt into a
 * three-slot array by their option index, then checks that every slot is filled. toJson writes the
 * three numbers, or a JSON null for a null value.
 */
package velrato.android.common.domain.api.gpstracking.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/** [JsonAdapter] for [TrainingSessionGpsStartPointJsonModel]: its three numbers, each required. */
class TrainingSessionGpsStartPointJsonModelJsonAdapter : JsonAdapter<TrainingSessionGpsStartPointJsonModel>() {

    private val options: JsonReader.Options = JsonReader.Options.of("lat", "lng", "alt")

    override fun fromJson(reader: JsonReader): TrainingSessionGpsStartPointJsonModel {
        // The slot order follows options (0 lat, 1 lng, 2 alt); a null slot marks a key not seen
        // yet.
        val values = arrayOfNulls<Double>(3)
        reader.beginObject()
        while (reader.hasNext()) {
            when (val index = reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                else -> values[index] = reader.nextDouble()
            }
        }
        reader.endObject()
        // options.strings() lists the names in the same order, so each null slot maps to its key;
        // for example, {"lat":1,"lng":2} gives missing = [alt].
        val missing = options.strings().filterIndexed { index, _ -> values[index] == null }
        if (missing.isNotEmpty()) throw JsonDataException("Required value(s) $missing missing at ${reader.path}")
        return TrainingSessionGpsStartPointJsonModel(values[0]!!, values[1]!!, values[2]!!)
    }

    override fun toJson(writer: JsonWriter, value: TrainingSessionGpsStartPointJsonModel?) {
        // A null value writes a JSON null here rather than throwing.
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("lat").value(value.lat)
        writer.name("lng").value(value.lng)
        writer.name("alt").value(value.alt)
        writer.endObject()
    }
}
