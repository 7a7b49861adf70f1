/*
 * Converts PollPutRequestBody to and from JSON with Moshi, where votes is the only property and it
 * is required. fromJson skips unknown names and gathers null and missing errors into one set. It
 * throws them as a single JsonDataException. toJson writes votes as a list.
 */
package velrato.android.common.domain.api.media.requestbody

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import jsonerrors.JsonErrors

class PollPutRequestBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PollPutRequestBody>() {
  /**
   * Index 0 of these options is the votes branch in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("votes")

  private val listOfNullableEAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      String::class.java), emptySet(), "votes")

  override fun fromJson(reader: JsonReader): PollPutRequestBody {
    var errors: Set<String> = emptySet()
    var votes: List<String>? = null
    // Records an explicit null for votes, so the missing-property check after the loop does not
    // report the same key twice.
    var votesSetToNull = false

    with(reader) {
      beginObject()

      while (hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            val result = listOfNullableEAdapter.fromJson(reader)
            if (result == null) {
              errors = JsonErrors.addUnexpectedNull("votes", "votes", this, errors)
              votesSetToNull = true
            } else {
              votes = result
            }
          }
          -1 -> {
            skipName()
            skipValue()
          }
        }
      }
      endObject()
    }
    // Only report a missing property when no explicit null was already reported.
    if (votes == null && !votesSetToNull) {
      errors = JsonErrors.addMissingProperty("votes", "votes", reader, errors)
    }
    if (errors.isNotEmpty()) {
      throw JsonDataException(errors.joinToString("\n"))
    }
    // votes cannot be null here, because a null or absent value has already produced an error and
    // thrown above.
    return PollPutRequestBody(votes!!)
  }

  override fun toJson(writer: JsonWriter, value: PollPutRequestBody?) {
    if (value == null) {
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    with(writer) {
      beginObject()
      name("votes")
      listOfNullableEAdapter.toJson(writer, value.votes)
      endObject()
    }
  }

  override fun toString(): String = "GeneratedJsonAdapter(PollPutRequestBody)"
}
