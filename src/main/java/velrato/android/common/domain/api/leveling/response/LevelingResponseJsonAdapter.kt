/*
 * Converts LevelingResponse to and from JSON with Moshi, reading the message and data keys through
 * delegate adapters and skipping any other key. A bit mask records whether message appeared, so
 * the constructor default is used only when the key is absent.
 */
package velrato.android.common.domain.api.leveling.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import kotlin.KotlinNullPointerException

/**
 * This class was generated.
 */
public class LevelingResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LevelingResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message", "data")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val nullableUserLevelJsonModelAdapter: JsonAdapter<UserLevelJsonModel?> =
      moshi.adapter(UserLevelJsonModel::class.java, emptySet(), "data")

  public override fun fromJson(reader: JsonReader): LevelingResponse? {
    reader.beginObject()

    var message: String? = null
    var data: UserLevelJsonModel? = null
    // All bits start set; clearing bit 0 marks that the message key was present, even when its
    // value was null.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          // data has no default, so a missing key just leaves it null and no error is raised.
          data = nullableUserLevelJsonModelAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    // For example, {"data":null} never clears bit 0, so mask stays -1 and the default branch runs;
    // with a message key, mask becomes 0xfffffffe and the explicit value is passed.
    return if (mask == 0xfffffffe.toInt()) {
      LevelingResponse(
          message = message,
          data = data
      )
    } else {
      // "message" was absent, so its default is used
      LevelingResponse(
          data = data
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: LevelingResponse?) {
    // Writing a null value is refused; callers that need null output must wrap this adapter with
    // nullSafe.
    if (value == null) {
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.name("data")
    nullableUserLevelJsonModelAdapter.toJson(writer, value.data)
    writer.endObject()
  }

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("LevelingResponse").append(')')
    }
}
