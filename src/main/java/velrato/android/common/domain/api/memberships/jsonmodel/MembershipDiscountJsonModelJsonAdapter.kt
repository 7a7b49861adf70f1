/*
 * Reads and writes MembershipDiscountJsonModel as a JSON object through Moshi. fromJson sends each
 * key, by its index in the options table, to a non-null String, Boolean or nullable String
 * adapter, and skips unknown keys. String fields are held as nullable locals while reading and
 * become empty strings when their key never appears. Only end_date accepts JSON null; any other
 * field given as null is gathered into one JsonDataException after the object ends. toJson emits
 * all five fields and refuses a null model.
 */
package velrato.android.common.domain.api.memberships.jsonmodel

import jsonerrors.JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class MembershipDiscountJsonModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MembershipDiscountJsonModel>() {
  /**
   * Positions 0 to 4 must stay in step with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "is_active", "start_date",
      "end_date", "amount")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "is_active")

  /**
   * A separate nullable adapter lets end_date both read and write JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "end_date")

  public override fun fromJson(reader: JsonReader): MembershipDiscountJsonModel {
    var missing: Set<String> = emptySet()

    reader.beginObject()
    // Null here means the key has not been seen yet; is_active needs no such marker because its
    // false default is used directly.
    var name: String? = null
    var is_active: Boolean = false
    var start_date: String? = null
    var end_date: String? = null
    var amount: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          val value = stringAdapter.fromJson(reader)
          if (value == null) {
            missing = JsonErrors.addMissingProperty("name", "name", reader, missing)
          } else {
            name = value
          }
        }
        1 -> {
          val value = booleanAdapter.fromJson(reader)
          if (value == null) {
            missing = JsonErrors.addMissingProperty("is_active", "is_active", reader, missing)
          } else {
            is_active = value
          }
        }
        2 -> {
          val value = stringAdapter.fromJson(reader)
          if (value == null) {
            missing = JsonErrors.addMissingProperty("start_date", "start_date", reader, missing)
          } else {
            start_date = value
          }
        }
        // No null check here: an explicit null or a string is stored as is, so {"end_date":null}
        // never adds to missing.
        3 -> end_date = nullableStringAdapter.fromJson(reader)
        4 -> {
          val value = stringAdapter.fromJson(reader)
          if (value == null) {
            missing = JsonErrors.addMissingProperty("amount", "amount", reader, missing)
          } else {
            amount = value
          }
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // For example, {"name":null,"amount":null} throws one exception with two lines, one per field,
    // while {"name":"Spring"} returns name Spring, is_active false, and empty start_date and
    // amount.
    if (missing.isNotEmpty()) {
      throw JsonDataException(missing.joinToString("\n"))
    }

    // Absent properties fall back to the model's defaults
    return MembershipDiscountJsonModel(
        name = name ?: "",
        is_active = is_active,
        start_date = start_date ?: "",
        end_date = end_date,
        amount = amount ?: ""
    )
  }

  public override fun toJson(writer: JsonWriter, value: MembershipDiscountJsonModel?): Unit {
    if (value == null) {
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)

    writer.name("is_active")
    booleanAdapter.toJson(writer, value.is_active)

    writer.name("start_date")
    stringAdapter.toJson(writer, value.start_date)

    writer.name("end_date")
    // A null end_date goes through the nullable adapter, which accepts it instead of throwing as
    // the non-null string adapter would.
    nullableStringAdapter.toJson(writer, value.end_date)

    writer.name("amount")
    stringAdapter.toJson(writer, value.amount)

    writer.endObject()
  }

  public override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("MembershipDiscountJsonModel").append(')') }
}
