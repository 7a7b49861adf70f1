/*
 * Converts between JSON objects and FlexibleScheduleEventJoinEventJsonModel with Moshi, using one
 * delegate adapter for each property type. fromJson reads the object once into nullable locals. It
 * treats day, time_end, time_start, booked and reason as required, staff_guid and event as
 * nullable with no default, and booking_blocked_until as the only property with a default. Errors
 * are collected in a set and thrown together once the object is closed. A mask bit for
 * booking_blocked_until then chooses between passing all eight values and letting the constructor
 * supply the last one. toJson writes all eight names every time.
 */
package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jsonerrors.JsonErrors

class FlexibleScheduleEventJoinEventJsonModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<FlexibleScheduleEventJoinEventJsonModel>() {

    /**
     * selectName returns an index into this list, and the when branches 0 to 7 in fromJson depend
     * on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "day",
        "time_end",
        "time_start",
        "booked",
        "reason",
        "staff_guid",
        "event",
        "booking_blocked_until"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "day")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "booked")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "reason")

    /**
     * This is the same String lookup as stringAdapter; it is declared nullable because staff_guid
     * accepts null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "staff_guid")

    private val nullableFlexibleScheduleEventJsonModelAdapter:
        JsonAdapter<FlexibleScheduleEventJsonModel?> =
        moshi.adapter(FlexibleScheduleEventJsonModel::class.java, emptySet(), "event")

    /**
     * javaObjectType gives the boxed Long, so a null booking_blocked_until can pass through,
     * unlike the primitive lookups for booked and reason.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "booking_blocked_until")

    override fun toString(): String =
        "GeneratedJsonAdapter(FlexibleScheduleEventJoinEventJsonModel)"

    override fun fromJson(reader: JsonReader): FlexibleScheduleEventJoinEventJsonModel {
        // Problems are collected while reading and reported together afterwards
        var errors: Set<String> = emptySet()
        var day: String? = null
        var time_end: String? = null
        var time_start: String? = null
        // The locals for booked and reason are boxed so that null can mean "not seen yet" for
        // those primitive properties.
        var booked: Boolean? = null
        var reason: Int? = null
        var staff_guid: String? = null
        var event: FlexibleScheduleEventJsonModel? = null
        var booking_blocked_until: Long? = null

        reader.beginObject()
        // Only bit 7 (0x80) is used, for booking_blocked_until, the eighth constructor parameter;
        // the other bits stay set and play no part.
        var _mask0 = -1
        // These flags separate an explicit null from a missing name, so each required property
        // gets one error at most: unexpected null here, or missing after the loop.
        var day_null = false
        var time_end_null = false
        var time_start_null = false
        var booked_null = false
        var reason_null = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    val read = stringAdapter.fromJson(reader)
                    if (read == null) {
                        errors = JsonErrors.addUnexpectedNull("day", "day", reader, errors)
                        day_null = true
                    } else {
                        day = read
                    }
                }

                1 -> {
                    val read = stringAdapter.fromJson(reader)
                    if (read == null) {
                        errors = JsonErrors.addUnexpectedNull("time_end", "time_end", reader, errors)
                        time_end_null = true
                    } else {
                        time_end = read
                    }
                }

                2 -> {
                    val read = stringAdapter.fromJson(reader)
                    if (read == null) {
                        errors = JsonErrors.addUnexpectedNull("time_start", "time_start", reader, errors)
                        time_start_null = true
                    } else {
                        time_start = read
                    }
                }

                3 -> {
                    val read = booleanAdapter.fromJson(reader)
                    if (read == null) {
                        errors = JsonErrors.addUnexpectedNull("booked", "booked", reader, errors)
                        booked_null = true
                    } else {
                        booked = read
                    }
                }

                4 -> {
                    val read = intAdapter.fromJson(reader)
                    if (read == null) {
                        errors = JsonErrors.addUnexpectedNull("reason", "reason", reader, errors)
                        reason_null = true
                    } else {
                        reason = read
                    }
                }

                // Nullable properties without defaults need no flag or mask bit, because an absent
                // name and an explicit null both leave null in the local. A repeated name
                // overwrites the local, so the last occurrence wins.
                5 -> staff_guid = nullableStringAdapter.fromJson(reader)

                6 -> event = nullableFlexibleScheduleEventJsonModelAdapter.fromJson(reader)

                7 -> {
                    booking_blocked_until = nullableLongAdapter.fromJson(reader)
                    // 0xFFFFFF7F is the inverse of 0x80, so bit 7 is cleared even when the value
                    // read is null, because null is an accepted value here.
                    _mask0 = _mask0 and 0xFFFFFF7F.toInt()
                }
            }
        }
        reader.endObject()
        // This check runs only for names never seen, because an explicit null sets day_null and is
        // already reported.
        if (!day_null && day == null) {
            errors = JsonErrors.addMissingProperty("day", "day", reader, errors)
        }
        if (!time_end_null && time_end == null) {
            errors = JsonErrors.addMissingProperty("time_end", "time_end", reader, errors)
        }
        if (!time_start_null && time_start == null) {
            errors = JsonErrors.addMissingProperty("time_start", "time_start", reader, errors)
        }
        if (!booked_null && booked == null) {
            errors = JsonErrors.addMissingProperty("booked", "booked", reader, errors)
        }
        if (!reason_null && reason == null) {
            errors = JsonErrors.addMissingProperty("reason", "reason", reader, errors)
        }
        // Every collected message goes into one exception, one per line, so the caller sees all
        // problems at once.
        if (errors.isNotEmpty()) {
            throw JsonDataException(errors.joinToString("\n"))
        }
        // -1 with bit 7 cleared is -129, so equality means booking_blocked_until appeared in the
        // input, possibly as null. The casts hold because a missing or null required property
        // would already have thrown.
        if (_mask0 == -129) {
            return FlexibleScheduleEventJoinEventJsonModel(
                day = day as String,
                time_end = time_end as String,
                time_start = time_start as String,
                booked = booked as Boolean,
                reason = reason as Int,
                staff_guid = staff_guid,
                event = event,
                booking_blocked_until = booking_blocked_until
            )
        } else {
            // booking_blocked_until was absent, so its default applies
            return FlexibleScheduleEventJoinEventJsonModel(
                day as String,
                time_end as String,
                time_start as String,
                booked as Boolean,
                reason as Int,
                staff_guid,
                event
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: FlexibleScheduleEventJoinEventJsonModel?) {
        // A null model is refused instead of being written as JSON null.
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nullable properties are written even when null; whether a null member shows up in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("day")
        stringAdapter.toJson(writer, value.day)
        writer.name("time_end")
        stringAdapter.toJson(writer, value.time_end)
        writer.name("time_start")
        stringAdapter.toJson(writer, value.time_start)
        writer.name("booked")
        booleanAdapter.toJson(writer, value.booked)
        writer.name("reason")
        intAdapter.toJson(writer, value.reason)
        writer.name("staff_guid")
        nullableStringAdapter.toJson(writer, value.staff_guid)
        writer.name("event")
        nullableFlexibleScheduleEventJsonModelAdapter.toJson(writer, value.event)
        writer.name("booking_blocked_until")
        nullableLongAdapter.toJson(writer, value.booking_blocked_until)
        writer.endObject()
    }
}
