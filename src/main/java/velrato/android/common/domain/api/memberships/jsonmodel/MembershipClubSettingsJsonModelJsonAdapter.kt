/*
 * Converts MembershipClubSettingsJsonModel to and from a JSON object with Moshi. fromJson matches
 * each key against a fixed options table and hands each value to one shared Boolean adapter or one
 * shared Int adapter; absent keys keep false or 0, and unknown keys are skipped. A field given as
 * explicit JSON null is collected rather than failing at once, so one JsonDataException can name
 * every such field after the object closes. toJson writes all five fields and refuses a null
 * model.
 */
package velrato.android.common.domain.api.memberships.jsonmodel

import jsonerrors.JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class MembershipClubSettingsJsonModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MembershipClubSettingsJsonModel>() {
  /**
   * Positions in this list are the numbers matched by fromJson's when branches (0 is
   * esignature_enabled through 4 is membership_pause_max_days), so reordering it means renumbering
   * those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("esignature_enabled",
      "members_can_pause_membership", "members_can_end_membership", "membership_pause_min_days",
      "membership_pause_max_days")

  /**
   * One instance serves all three boolean fields, although it is requested under the first field's
   * name.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "esignature_enabled")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "membership_pause_min_days")

  public override fun fromJson(reader: JsonReader): MembershipClubSettingsJsonModel {
    var missing: Set<String> = emptySet()

    reader.beginObject()
    // Locals start at the model's own false/0 defaults, so a missing key is not an error; for
    // example {"membership_pause_min_days":3} gives both flags false, min 3 and max 0.
    var esignature_enabled: Boolean = false
    var members_can_pause_membership: Boolean = false
    var members_can_end_membership: Boolean = false
    var membership_pause_min_days: Int = 0
    var membership_pause_max_days: Int = 0
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          val value = booleanAdapter.fromJson(reader)
          // A JSON null cannot go into a non-null Boolean, so it is passed to
          // JsonErrors.addMissingProperty, whose returned set replaces missing, and reading goes
          // on with the next key.
          if (value == null) {
            missing = JsonErrors.addMissingProperty("esignature_enabled", "esignature_enabled",
                reader, missing)
          } else {
            esignature_enabled = value
          }
        }
        1 -> {
          val value = booleanAdapter.fromJson(reader)
          if (value == null) {
            missing = JsonErrors.addMissingProperty("members_can_pause_membership",
                "members_can_pause_membership", reader, missing)
          } else {
            members_can_pause_membership = value
          }
        }
        2 -> {
          val value = booleanAdapter.fromJson(reader)
          if (value == null) {
            missing = JsonErrors.addMissingProperty("members_can_end_membership",
                "members_can_end_membership", reader, missing)
          } else {
            members_can_end_membership = value
          }
        }
        3 -> {
          val value = intAdapter.fromJson(reader)
          if (value == null) {
            missing = JsonErrors.addMissingProperty("membership_pause_min_days",
                "membership_pause_min_days", reader, missing)
          } else {
            membership_pause_min_days = value
          }
        }
        4 -> {
          val value = intAdapter.fromJson(reader)
          if (value == null) {
            missing = JsonErrors.addMissingProperty("membership_pause_max_days",
                "membership_pause_max_days", reader, missing)
          } else {
            membership_pause_max_days = value
          }
        }
        -1 -> {
          // selectName gave -1 for a key outside options, so both the name and its value are
          // consumed to keep the reader positioned at the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Checked only after endObject, so the message lists every null field, one per line; two null
    // flags give a two-line message.
    if (missing.isNotEmpty()) {
      throw JsonDataException(missing.joinToString("\n"))
    }

    return MembershipClubSettingsJsonModel(
        esignature_enabled = esignature_enabled,
        members_can_pause_membership = members_can_pause_membership,
        members_can_end_membership = members_can_end_membership,
        membership_pause_min_days = membership_pause_min_days,
        membership_pause_max_days = membership_pause_max_days
    )
  }

  public override fun toJson(writer: JsonWriter, value: MembershipClubSettingsJsonModel?): Unit {
    if (value == null) {
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Every field is written, false and 0 included, in the same order as the options table.
    writer.beginObject()
    writer.name("esignature_enabled")
    booleanAdapter.toJson(writer, value.esignature_enabled)

    writer.name("members_can_pause_membership")
    booleanAdapter.toJson(writer, value.members_can_pause_membership)

    writer.name("members_can_end_membership")
    booleanAdapter.toJson(writer, value.members_can_end_membership)

    writer.name("membership_pause_min_days")
    intAdapter.toJson(writer, value.membership_pause_min_days)

    writer.name("membership_pause_max_days")
    intAdapter.toJson(writer, value.membership_pause_max_days)

    writer.endObject()
  }

  public override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("MembershipClubSettingsJsonModel").append(')') }
}
