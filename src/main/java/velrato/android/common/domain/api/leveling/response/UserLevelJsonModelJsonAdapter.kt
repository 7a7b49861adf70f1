/*
 * Parses and writes UserLevelJsonModel with Moshi, mapping level and current_points through one
 * shared int adapter. While reading, problems are collected into a set of messages instead of
 * being thrown at once, so one JsonDataException lists every null or missing field together. A
 * field that was explicitly null is not reported a second time as missing.
 */
package velrato.android.common.domain.api.leveling.response

import jsonerrors.JsonErrors

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import kotlin.KotlinNullPointerException

/**
 * This class was generated.
 */
public class UserLevelJsonModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserLevelJsonModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("level", "current_points")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "level")

  public override fun fromJson(reader: JsonReader): UserLevelJsonModel? {
    // The JsonErrors helpers take this set and return one, so each result is reassigned to errors.
    var errors: Set<String> = emptySet()
    reader.beginObject()

    var level: Int? = null
    var currentPoints: Int? = null
    var levelNullReported = false
    var currentPointsNullReported = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unknown key's value must be skipped too, or the reader would stay on that value.
          reader.skipValue()
        }
        0 -> {
          val value = intAdapter.fromJson(reader)
          if (value == null) {
            errors = JsonErrors.addUnexpectedNull("level", "level", reader, errors)
            levelNullReported = true
          } else {
            level = value
          }
        }
        1 -> {
          val value = intAdapter.fromJson(reader)
          if (value == null) {
            errors = JsonErrors.addUnexpectedNull("currentPoints", "current_points", reader, errors)
            currentPointsNullReported = true
          } else {
            currentPoints = value
          }
        }
      }
    }
    reader.endObject()
    // Absent properties are reported only if they were not already reported as null
    if (!levelNullReported && level == null) {
      errors = JsonErrors.addMissingProperty("level", "level", reader, errors)
    }
    if (currentPoints == null && !currentPointsNullReported) {
      errors = JsonErrors.addMissingProperty("currentPoints", "current_points", reader, errors)
    }
    // For example, {"level":null} gives two messages, an unexpected null for level and a missing
    // current_points, joined by a newline in one exception.
    if (errors.size != 0) {
      throw JsonDataException(errors.joinToString("\n"))
    }
    // The !! assertions cannot fail here, because an empty error set means both fields received
    // non-null values.
    return UserLevelJsonModel(
        level = level!!,
        currentPoints = currentPoints!!
    )
  }

  public override fun toJson(writer: JsonWriter, value: UserLevelJsonModel?) {
    if (value == null) {
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("level")
    intAdapter.toJson(writer, value.level)
    writer.name("current_points")
    intAdapter.toJson(writer, value.currentPoints)
    writer.endObject()
  }

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("UserLevelJsonModel").append(')')
    }
}
