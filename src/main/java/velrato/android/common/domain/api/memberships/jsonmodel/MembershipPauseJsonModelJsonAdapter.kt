/*
 * Converts between a JSON object with "start_date" and "end_date" keys and
 * MembershipPauseJsonModel using Moshi. fromJson walks the object once and matches each key
 * against the shared options table. It records each key it finds in a bit mask, and records a null
 * start_date as an error instead of stopping. After the object closes, any errors are thrown
 * together. Otherwise the model is built through its primary constructor or, if a key was absent,
 * through its synthetic default constructor. toJson writes both keys in fixed order.
 */
package velrato.android.common.domain.api.memberships.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.KotlinNullPointerException
import kotlin.jvm.internal.DefaultConstructorMarker
import jsonerrors.JsonErrors

class MembershipPauseJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<MembershipPauseJsonModel>() {

    /**
     * The index of each name here is the branch number that selectName returns in fromJson, so the
     * order must match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("start_date", "end_date")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet<Annotation>(), "start_date")

    /**
     * The same String adapter is read as nullable, because end_date may hold JSON null while
     * start_date may not.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet<Annotation>(), "end_date")

    override fun toString(): String = "GeneratedJsonAdapter(MembershipPauseJsonModel)"

    override fun fromJson(reader: JsonReader): MembershipPauseJsonModel? {
        var errors: Set<Throwable> = emptySet()
        var start_date: String? = null
        var end_date: String? = null
        // Every bit starts set, and each key clears its own bit: start_date clears bit 0 and
        // end_date clears bit 1. With both keys seen, -1 and ~1 and ~2 gives 0xFFFFFFFC.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys return -1, and both name and value are skipped so the reader
                    // stays aligned.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        // Collect the error and keep reading so that all problems are reported together
                        errors = JsonErrors.addUnexpectedNull(
                            "start_date",
                            "start_date",
                            reader,
                            errors
                        )
                    } else {
                        start_date = value
                    }
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    // A JSON null here is kept as null rather than reported.
                    end_date = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
            }
        }
        reader.endObject()
        // Errors are checked before construction, so a null start_date never reaches the non-null
        // parameter.
        if (errors.isNotEmpty()) {
            throw JsonDataException(errors.joinToString("\n"))
        }
        // This matches only when both keys appeared. Any other mask means at least one key was
        // missing.
        if (mask0 == 0xFFFFFFFC.toInt()) {
            return MembershipPauseJsonModel(
                start_date = start_date!!,
                end_date = end_date
            )
        } else {
            // The marker is always null. It only selects the synthetic constructor's signature.
            val defaultConstructorMarker: DefaultConstructorMarker? = null

            // The synthetic constructor fills in defaults for the properties whose mask bits are still set
            val localConstructor: Constructor<MembershipPauseJsonModel> =
                MembershipPauseJsonModel::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java)
            // The mask is passed through so the constructor can substitute defaults for the bits
            // still set.
            return localConstructor.newInstance(
                start_date,
                end_date,
                mask0,
                defaultConstructorMarker
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: MembershipPauseJsonModel?) {
        // A null model is rejected here. Nullable output needs this adapter wrapped with
        // nullSafe().
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("start_date")
        stringAdapter.toJson(writer, value.start_date)
        writer.name("end_date")
        nullableStringAdapter.toJson(writer, value.end_date)
        writer.endObject()
    }
}
