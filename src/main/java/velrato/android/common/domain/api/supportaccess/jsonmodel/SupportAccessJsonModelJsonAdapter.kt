/*
 * Converts SupportAccessJsonModel to and from a JSON object whose only known key is access_until,
 * and hands the number itself to a Long adapter taken from Moshi. fromJson reads every name in the
 * object, keeps the last non-null access_until and skips all other names. When the object is
 * closed, it checks that the value is present and throws one JsonDataException listing every
 * problem. toJson writes only that key and refuses a null model.
 */
package velrato.android.common.domain.api.supportaccess.jsonmodel

import jsonerrors.JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class SupportAccessJsonModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SupportAccessJsonModel>() {
  /**
   * selectName returns 0 when a name matches access_until and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("access_until")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "access_until")

  public override fun fromJson(reader: JsonReader): SupportAccessJsonModel {
    // Errors are collected and reported together after the whole object is read.
    var errors: Set<Any?> = emptySet()
    reader.beginObject()
    var access_until: Long? = null
    // Tells an explicit null apart from a missing key, so each case adds only one error:
    // {"access_until":null} adds an unexpected-null error, and {} adds a missing-property error.
    var access_untilSetToNull = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          val value = longAdapter.fromJson(reader)
          if (value == null) {
            errors = JsonErrors.addUnexpectedNull("access_until", "access_until", reader, errors)
            access_untilSetToNull = true
          } else {
            access_until = value
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (access_until == null && !access_untilSetToNull) {
      errors = JsonErrors.addMissingProperty("access_until", "access_until", reader, errors)
    }
    if (errors.isNotEmpty()) {
      throw JsonDataException(errors.joinToString("\n"))
    }
    // The !! cannot fail here, because a missing or null access_until has already caused the throw
    // above.
    return SupportAccessJsonModel(
        access_until = access_until!!
    )
  }

  public override fun toJson(writer: JsonWriter, value: SupportAccessJsonModel?) {
    if (value == null) {
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("access_until")
    longAdapter.toJson(writer, value.access_until)
    writer.endObject()
  }

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("SupportAccessJsonModel").append(')') }
}
