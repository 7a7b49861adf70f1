/*
 * Converts between JSON objects and FlexibleScheduleEventInstructorJsonModel with Moshi, reading
 * the five string properties through one shared string adapter and member_id through a long
 * adapter. fromJson reads the object once into locals and clears a bit in _mask0 for each of the
 * first four properties it finds. Problems are gathered into a set and thrown as one
 * JsonDataException after the object is closed, so no model is built from bad input. The mask then
 * decides between the primary constructor and Kotlin's synthetic defaults constructor. toJson
 * writes all six properties in a fixed order.
 */
package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import jsonerrors.JsonErrors

class FlexibleScheduleEventInstructorJsonModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<FlexibleScheduleEventInstructorJsonModel>() {

    /**
     * selectName returns the index of the matched name in this list, so this order must match the
     * when branches 0 to 5 in fromJson; reordering the list would send values into the wrong
     * locals.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("avatar", "avatar_id", "member_id", "name", "staff_guid", "color")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "avatar")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "member_id")

    override fun toString(): String =
        "GeneratedJsonAdapter(FlexibleScheduleEventInstructorJsonModel)"

    override fun fromJson(reader: JsonReader): FlexibleScheduleEventInstructorJsonModel {
        // Problems are collected while reading and reported together afterwards
        var errors: Set<String> = emptySet()
        var avatar: String? = null
        var avatar_id: String? = null
        // Starts at 0 only because a primitive local needs a value; when the name is absent, its
        // mask bit stays set and the model's default replaces this 0.
        var member_id = 0L
        var name: String? = null
        var staff_guid: String? = null
        var color: String? = null

        reader.beginObject()
        // Every bit starts set; bits 0 to 3 stand for avatar, avatar_id, member_id and name. Each
        // bit is cleared when its name is seen, even with a null value, so a bit still set later
        // means the name was absent and its default applies.
        var _mask0 = -1
        // These flags tell an explicit null, which already has its own error, apart from a missing
        // name, so the checks after the loop don't report the same property twice; staff_guid and
        // color have no mask bit and so must be present.
        var staff_guid_null = false
        var color_null = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are skipped along with their whole value, so extra fields
                    // don't fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    val read = stringAdapter.fromJson(reader)
                    // A null value is recorded instead of thrown at once, so later problems in the
                    // same object are still gathered; the mask bit is cleared anyway, and any
                    // error stops the method before a model is built.
                    if (read == null) {
                        errors = JsonErrors.addUnexpectedNull("avatar", "avatar", reader, errors)
                    } else {
                        avatar = read
                    }
                    _mask0 = _mask0 and 0x01.inv()
                }

                1 -> {
                    val read = stringAdapter.fromJson(reader)
                    if (read == null) {
                        errors = JsonErrors.addUnexpectedNull("avatar_id", "avatar_id", reader, errors)
                    } else {
                        avatar_id = read
                    }
                    _mask0 = _mask0 and 0x02.inv()
                }

                2 -> {
                    val read = longAdapter.fromJson(reader)
                    if (read == null) {
                        errors = JsonErrors.addUnexpectedNull("member_id", "member_id", reader, errors)
                    } else {
                        member_id = read
                    }
                    _mask0 = _mask0 and 0x04.inv()
                }

                3 -> {
                    val read = stringAdapter.fromJson(reader)
                    if (read == null) {
                        errors = JsonErrors.addUnexpectedNull("name", "name", reader, errors)
                    } else {
                        name = read
                    }
                    _mask0 = _mask0 and 0x08.inv()
                }

                4 -> {
                    val read = stringAdapter.fromJson(reader)
                    if (read == null) {
                        errors = JsonErrors.addUnexpectedNull("staff_guid", "staff_guid", reader, errors)
                        staff_guid_null = true
                    } else {
                        staff_guid = read
                    }
                }

                5 -> {
                    val read = stringAdapter.fromJson(reader)
                    if (read == null) {
                        errors = JsonErrors.addUnexpectedNull("color", "color", reader, errors)
                        color_null = true
                    } else {
                        color = read
                    }
                }
            }
        }
        reader.endObject()
        if (!staff_guid_null && staff_guid == null) {
            errors = JsonErrors.addMissingProperty("staff_guid", "staff_guid", reader, errors)
        }
        if (!color_null && color == null) {
            errors = JsonErrors.addMissingProperty("color", "color", reader, errors)
        }
        if (errors.isNotEmpty()) {
            throw JsonDataException(errors.joinToString("\n"))
        }
        // Clearing bits 0 to 3 of -1 (0xFFFFFFFF) gives 0xFFFFFFF0, which is -16, so equality
        // means all four defaulted names were present. The casts hold because a null in any of
        // them would already have thrown. If only avatar is missing, the mask is 0xFFFFFFF1 (-15),
        // and the else branch runs.
        if (_mask0 == -16) {
            return FlexibleScheduleEventInstructorJsonModel(
                avatar = avatar as String,
                avatar_id = avatar_id as String,
                member_id = member_id,
                name = name as String,
                staff_guid = staff_guid as String,
                color = color as String
            )
        } else {
            // The synthetic default constructor fills in the defaults of absent properties
            val constructor = FlexibleScheduleEventInstructorJsonModel::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            // The arguments follow the parameter order, then the mask that marks which parameters
            // take defaults, then null for the marker; locals of absent properties are passed but
            // replaced.
            return constructor.newInstance(
                avatar,
                avatar_id,
                member_id,
                name,
                staff_guid,
                color,
                _mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: FlexibleScheduleEventInstructorJsonModel?) {
        // A null model is refused instead of being written as JSON null.
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        writer.name("avatar_id")
        stringAdapter.toJson(writer, value.avatar_id)
        writer.name("member_id")
        longAdapter.toJson(writer, value.member_id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("staff_guid")
        stringAdapter.toJson(writer, value.staff_guid)
        writer.name("color")
        stringAdapter.toJson(writer, value.color)
        writer.endObject()
    }
}
