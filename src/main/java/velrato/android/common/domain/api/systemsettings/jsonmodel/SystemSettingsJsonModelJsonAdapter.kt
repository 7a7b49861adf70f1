/*
 * Converts SystemSettingsJsonModel to and from JSON with five optional fields. Reading walks the
 * object once, matching each name to an index in options. A field that is missing or null stays
 * null, and unknown names are skipped. Writing always emits all five names in a fixed order.
 */
package velrato.android.common.domain.api.systemsettings.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * This class was generated.
 */
class SystemSettingsJsonModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SystemSettingsJsonModel>() {
  /**
   * The position of each name here is the index that selectName returns, so it must match the
   * branches 0 to 4 in fromJson. A new field is appended here and gets its own branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enable_training_plan_weights",
      "max_images_in_post", "max_images_in_comment", "enable_emoji_in_community",
      "enable_waiting_list_in_flexible_schedule")

  /**
   * One adapter serves all three Boolean fields; the object type lets a JSON null read as Kotlin
   * null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "enable_training_plan_weights")

  /**
   * Shared by both image limits.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "max_images_in_post")

  /**
   * For example, {"max_images_in_post": 4, "x": 1} gives maxImagesInPost 4 and the other four
   * fields null, and "x" is skipped.
   */
  override fun fromJson(reader: JsonReader): SystemSettingsJsonModel {
    var enableTrainingPlanWeights: Boolean? = null
    var maxImagesInPost: Int? = null
    var maxImagesInComment: Int? = null
    var enableEmojiInCommunity: Boolean? = null
    var enableWaitingListInFlexibleSchedule: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> enableTrainingPlanWeights = nullableBooleanAdapter.fromJson(reader)
        1 -> maxImagesInPost = nullableIntAdapter.fromJson(reader)
        2 -> maxImagesInComment = nullableIntAdapter.fromJson(reader)
        3 -> enableEmojiInCommunity = nullableBooleanAdapter.fromJson(reader)
        4 -> enableWaitingListInFlexibleSchedule = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well leaves the reader on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The arguments are positional, so their order must follow the constructor of
    // SystemSettingsJsonModel.
    return SystemSettingsJsonModel(enableTrainingPlanWeights, maxImagesInPost, maxImagesInComment,
        enableEmojiInCommunity, enableWaitingListInFlexibleSchedule)
  }

  override fun toJson(writer: JsonWriter, value: SystemSettingsJsonModel?) {
    // A null value throws here; nullable values are written through .nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable_training_plan_weights")
    nullableBooleanAdapter.toJson(writer, value.enable_training_plan_weights)
    writer.name("max_images_in_post")
    nullableIntAdapter.toJson(writer, value.max_images_in_post)
    writer.name("max_images_in_comment")
    nullableIntAdapter.toJson(writer, value.max_images_in_comment)
    writer.name("enable_emoji_in_community")
    nullableBooleanAdapter.toJson(writer, value.enable_emoji_in_community)
    writer.name("enable_waiting_list_in_flexible_schedule")
    nullableBooleanAdapter.toJson(writer, value.enable_waiting_list_in_flexible_schedule)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(SystemSettingsJsonModel)"
}
