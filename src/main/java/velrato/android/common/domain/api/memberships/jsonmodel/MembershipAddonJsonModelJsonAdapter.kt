/*
 * Converts MembershipAddonJsonModel to and from JSON with Moshi. fromJson reads the five keys in
 * any order, skips unknown ones, and records an error for each null given to a non-null property.
 * It throws all of them together once the object ends. A five-bit mask notes which keys were seen:
 * the plain constructor runs only when all five were, and otherwise a reflective constructor takes
 * the mask and uses defaults for the rest. toJson writes every key in the order of the options
 * list.
 */
package velrato.android.common.domain.api.memberships.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import jsonerrors.JsonErrors

class MembershipAddonJsonModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MembershipAddonJsonModel>() {
    /**
     * Indexes 0 to 4 map to the fromJson branches in this order, so the list and the branches must
     * change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name", "is_active", "start_date", "end_date",
        "price"
    )

    /**
     * Shared by name, start_date and price, none of which may be null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "name"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!,
        emptySet(), "is_active"
    )

    /**
     * Typed as nullable so end_date can read and write null without an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "end_date"
    )

    override fun fromJson(reader: JsonReader): MembershipAddonJsonModel {
        var errors: Set<String> = emptySet()
        // Bits 0x1 through 0x10 stand for name, is_active, start_date, end_date and price. Each
        // read clears one, and a bit still set after the loop marks a missing key.
        var localVarsBitSet: Int = -1
        var name: String? = null
        // This false start value only reaches the model when is_active was read, because if the
        // key is missing its bit stays set and the constructor applies the default instead.
        var is_active: Boolean = false
        var start_date: String? = null
        var end_date: String? = null
        var price: String? = null

        with(reader) {
            beginObject()

            while (hasNext()) {
                when (reader.selectName(options)) {
                    0 -> {
                        val result = stringAdapter.fromJson(reader)
                        if (result == null) {
                            errors = JsonErrors.addUnexpectedNull(
                                "name",
                                "name", this, errors
                            )
                        } else {
                            name = result
                        }
                        localVarsBitSet = localVarsBitSet and 0x1.inv()
                    }
                    1 -> {
                        val result = booleanAdapter.fromJson(reader)
                        if (result == null) {
                            errors = JsonErrors.addUnexpectedNull(
                                "is_active", "is_active",
                                this, errors
                            )
                        } else {
                            is_active = result
                        }
                        localVarsBitSet = localVarsBitSet and 0x2.inv()
                    }
                    2 -> {
                        val result = stringAdapter.fromJson(reader)
                        if (result == null) {
                            errors = JsonErrors.addUnexpectedNull(
                                "start_date", "start_date",
                                this, errors
                            )
                        } else {
                            start_date = result
                        }
                        localVarsBitSet = localVarsBitSet and 0x4.inv()
                    }
                    3 -> {
                        // A null is accepted as it is and still clears the bit, so an explicit
                        // null and an absent key both end as null, by different paths.
                        end_date = nullableStringAdapter.fromJson(reader)
                        localVarsBitSet = localVarsBitSet and 0x8.inv()
                    }
                    4 -> {
                        val result = stringAdapter.fromJson(reader)
                        if (result == null) {
                            errors = JsonErrors.addUnexpectedNull(
                                "price", "price", this, errors
                            )
                        } else {
                            price = result
                        }
                        localVarsBitSet = localVarsBitSet and 0x10.inv()
                    }
                    -1 -> {
                        skipName()
                        skipValue()
                    }
                }
            }

            endObject()
        }

        // Errors are checked before the mask, so a null name, start_date or price always throws
        // even though those properties have defaults.
        if (errors.isNotEmpty()) {
            throw JsonDataException(errors.joinToString("\n"))
        }

        // All keys read gives -1 and not 0x1F, which is -32. If end_date and price are absent,
        // only 0x7 is cleared, giving -8, so bits 0x8 and 0x10 stay set and end_date takes null
        // while price takes an empty string.
        return when (localVarsBitSet) {
            -32 -> MembershipAddonJsonModel(
                name!!, is_active,
                start_date!!, end_date, price!!
            )
            else -> {
                // Properties missing from the JSON fall back to the model's default values.
                MembershipAddonJsonModel::class.java.getDeclaredConstructor(
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java
                ).newInstance(name, is_active, start_date, end_date, price, localVarsBitSet, null)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: MembershipAddonJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        with(writer) {
            beginObject()
            name("name")
            stringAdapter.toJson(writer, value.name)
            name("is_active")
            booleanAdapter.toJson(writer, value.is_active)
            name("start_date")
            stringAdapter.toJson(writer, value.start_date)
            name("end_date")
            // Written through the nullable adapter, so a null end_date is passed to Moshi rather
            // than rejected.
            nullableStringAdapter.toJson(writer, value.end_date)
            name("price")
            stringAdapter.toJson(writer, value.price)
            endObject()
        }
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(MembershipAddonJsonModel)"
}
