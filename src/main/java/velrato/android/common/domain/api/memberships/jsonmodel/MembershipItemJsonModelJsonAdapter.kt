/*
 * Converts between JSON objects and MembershipItemJsonModel using Moshi, one reader or writer pass
 * per object. Reading matches each key against a fixed name table, decodes the value with a
 * per-type delegate adapter, stores it in a local, and clears one bit of a 17-bit presence mask.
 * Nulls found in any property are gathered and thrown as one JsonDataException once the object is
 * closed. Otherwise the mask decides between a constructor call that asserts every local and one
 * that fills absent properties with the model's own defaults. Writing emits all 17 properties in
 * the same order as the name table.
 */
package velrato.android.common.domain.api.memberships.jsonmodel

import jsonerrors.JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MembershipItemJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<MembershipItemJsonModel>() {
    /**
     * Position in this table is the index returned by selectName, which picks the when branch and
     * the mask bit. For example "price" is index 12, so its branch clears bit 1 shl 12 = 4096.
     * Adding or reordering names requires shifting the branches, the bits and the -131072 check
     * together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("contract_number", "contract_db_id",
            "contract_public_url", "membership_name", "contract_start_date", "contract_end_date", "status", "addons",
            "discounts", "pauses", "credits", "payment_method_formatted", "price", "payment_currency_sign",
            "price_term", "is_cancellation_scheduled", "is_auto_renewed")

    /**
     * One String delegate serves all eleven String properties; the label passed in is only the
     * first property's name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "contract_number")

    /**
     * Looked up for the primitive int type, matching the non-null Int constructor parameter
     * contract_db_id.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "contract_db_id")

    /**
     * List delegates are built from a parameterized List type so Moshi can find the adapter for
     * the element class; decoding of each element is left to that element adapter.
     */
    private val addonsAdapter: JsonAdapter<List<MembershipAddonJsonModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, MembershipAddonJsonModel::class.java), emptySet(), "addons")

    private val discountsAdapter: JsonAdapter<List<MembershipDiscountJsonModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, MembershipDiscountJsonModel::class.java), emptySet(), "discounts")

    private val pausesAdapter: JsonAdapter<List<MembershipPauseJsonModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, MembershipPauseJsonModel::class.java), emptySet(), "pauses")

    /**
     * Credits are plain strings, so this List delegate decodes each element with Moshi's String
     * handling.
     */
    private val creditsAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.javaObjectType), emptySet(), "credits")

    /**
     * Shared by both Boolean properties, is_cancellation_scheduled and is_auto_renewed.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "is_cancellation_scheduled")

    /**
     * Returns a built model or throws; it never returns null itself. Absent keys fall back to
     * defaults rather than failing, so an empty object {} yields a model with empty strings, empty
     * lists, 0 and false.
     */
    override fun fromJson(reader: JsonReader): MembershipItemJsonModel? {
        // Errors for null values are collected and reported together after the whole object is read
        var errors: Set<String> = emptySet()
        // Throws if the next token is not the start of an object, so a JSON null or array here is
        // rejected before any property is read.
        reader.beginObject()
        // Reference-typed properties start as null so the else branch can tell an absent key from
        // a present one and substitute the default.
        var contract_number: String? = null
        // Primitive properties start at the model's defaults, 0 here and false for the two
        // Booleans, so no null marker is needed for them.
        var contract_db_id = 0
        var contract_public_url: String? = null
        var membership_name: String? = null
        var contract_start_date: String? = null
        var contract_end_date: String? = null
        var status: String? = null
        var addons: List<MembershipAddonJsonModel>? = null
        var discounts: List<MembershipDiscountJsonModel>? = null
        var pauses: List<MembershipPauseJsonModel>? = null
        var credits: List<String>? = null
        var payment_method_formatted: String? = null
        var price: String? = null
        var payment_currency_sign: String? = null
        var price_term: String? = null
        var is_cancellation_scheduled = false
        var is_auto_renewed = false
        // Starts with every bit set (-1); bit n is cleared when the key with table index n is
        // read, whether or not its value was null.
        var mask0 = -1

        // Keys may arrive in any order; a repeated key overwrites the earlier value and clears an
        // already-cleared bit, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped: both the name and its whole value, including
                    // nested objects or arrays, are skipped so the reader lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    val v: String? = stringAdapter.fromJson(reader)
                    // A null value does not stop reading; the error is added to the accumulated
                    // set and the local keeps its previous value, so later keys are still checked.
                    if (v == null) {
                        errors = JsonErrors.addUnexpectedNull(
                            "contract_number",
                            "contract_number",
                            reader,
                            errors
                        )
                    } else {
                        contract_number = v
                    }
                    // Clearing this bit records that contract_number appeared; 1.inv() is all ones
                    // except bit 0.
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    val v: Int? = intAdapter.fromJson(reader)
                    if (v == null) {
                        errors = JsonErrors.addUnexpectedNull(
                            "contract_db_id",
                            "contract_db_id",
                            reader,
                            errors
                        )
                    } else {
                        // Assigned only on a non-null value, so an explicit null leaves the 0
                        // default in place until the error set causes a throw.
                        contract_db_id = v
                    }
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    val v: String? = stringAdapter.fromJson(reader)
                    if (v == null) {
                        errors = JsonErrors.addUnexpectedNull(
                            "contract_public_url",
                            "contract_public_url",
                            reader,
                            errors
                        )
                    } else {
                        contract_public_url = v
                    }
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    val v: String? = stringAdapter.fromJson(reader)
                    if (v == null) {
                        errors = JsonErrors.addUnexpectedNull(
                            "membership_name",
                            "membership_name",
                            reader,
                            errors
                        )
                    } else {
                        membership_name = v
                    }
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    val v: String? = stringAdapter.fromJson(reader)
                    if (v == null) {
                        errors = JsonErrors.addUnexpectedNull(
                            "contract_start_date",
                            "contract_start_date",
                            reader,
                            errors
                        )
                    } else {
                        contract_start_date = v
                    }
                    mask0 = mask0 and 16.inv()
                }

                5 -> {
                    val v: String? = stringAdapter.fromJson(reader)
                    if (v == null) {
                        errors = JsonErrors.addUnexpectedNull(
                            "contract_end_date",
                            "contract_end_date",
                            reader,
                            errors
                        )
                    } else {
                        contract_end_date = v
                    }
                    mask0 = mask0 and 32.inv()
                }

                6 -> {
                    val v: String? = stringAdapter.fromJson(reader)
                    if (v == null) {
                        errors = JsonErrors.addUnexpectedNull("status", "status", reader, errors)
                    } else {
                        status = v
                    }
                    mask0 = mask0 and 64.inv()
                }

                7 -> {
                    val v: List<MembershipAddonJsonModel>? = addonsAdapter.fromJson(reader)
                    if (v == null) {
                        errors = JsonErrors.addUnexpectedNull("addons", "addons", reader, errors)
                    } else {
                        addons = v
                    }
                    mask0 = mask0 and 128.inv()
                }

                8 -> {
                    val v: List<MembershipDiscountJsonModel>? = discountsAdapter.fromJson(reader)
                    if (v == null) {
                        errors = JsonErrors.addUnexpectedNull("discounts", "discounts", reader, errors)
                    } else {
                        discounts = v
                    }
                    mask0 = mask0 and 256.inv()
                }

                9 -> {
                    val v: List<MembershipPauseJsonModel>? = pausesAdapter.fromJson(reader)
                    if (v == null) {
                        errors = JsonErrors.addUnexpectedNull("pauses", "pauses", reader, errors)
                    } else {
                        pauses = v
                    }
                    mask0 = mask0 and 512.inv()
                }

                10 -> {
                    val v: List<String>? = creditsAdapter.fromJson(reader)
                    if (v == null) {
                        errors = JsonErrors.addUnexpectedNull("credits", "credits", reader, errors)
                    } else {
                        credits = v
                    }
                    mask0 = mask0 and 1024.inv()
                }

                11 -> {
                    val v: String? = stringAdapter.fromJson(reader)
                    if (v == null) {
                        errors = JsonErrors.addUnexpectedNull(
                            "payment_method_formatted",
                            "payment_method_formatted",
                            reader,
                            errors
                        )
                    } else {
                        payment_method_formatted = v
                    }
                    mask0 = mask0 and 2048.inv()
                }

                12 -> {
                    val v: String? = stringAdapter.fromJson(reader)
                    if (v == null) {
                        errors = JsonErrors.addUnexpectedNull("price", "price", reader, errors)
                    } else {
                        price = v
                    }
                    mask0 = mask0 and 4096.inv()
                }

                13 -> {
                    val v: String? = stringAdapter.fromJson(reader)
                    if (v == null) {
                        errors = JsonErrors.addUnexpectedNull(
                            "payment_currency_sign",
                            "payment_currency_sign",
                            reader,
                            errors
                        )
                    } else {
                        payment_currency_sign = v
                    }
                    mask0 = mask0 and 8192.inv()
                }

                14 -> {
                    val v: String? = stringAdapter.fromJson(reader)
                    if (v == null) {
                        errors = JsonErrors.addUnexpectedNull("price_term", "price_term", reader, errors)
                    } else {
                        price_term = v
                    }
                    mask0 = mask0 and 16384.inv()
                }

                15 -> {
                    val v: Boolean? = booleanAdapter.fromJson(reader)
                    if (v == null) {
                        errors = JsonErrors.addUnexpectedNull(
                            "is_cancellation_scheduled",
                            "is_cancellation_scheduled",
                            reader,
                            errors
                        )
                    } else {
                        is_cancellation_scheduled = v
                    }
                    mask0 = mask0 and 32768.inv()
                }

                16 -> {
                    val v: Boolean? = booleanAdapter.fromJson(reader)
                    if (v == null) {
                        errors = JsonErrors.addUnexpectedNull(
                            "is_auto_renewed",
                            "is_auto_renewed",
                            reader,
                            errors
                        )
                    } else {
                        is_auto_renewed = v
                    }
                    // 65536 is 1 shl 16, the highest of the 17 bits; with bits 0 to 16 all cleared
                    // the mask equals -131072, the value checked after reading.
                    mask0 = mask0 and 65536.inv()
                }
            }
        }
        // The closing brace is consumed before any error is thrown, so the reader has moved past
        // this object even when decoding fails.
        reader.endObject()
        if (errors.isNotEmpty()) {
            // Each collected message goes on its own line of the one exception, so a payload with
            // nulls in both price and status reports both at once.
            throw JsonDataException(errors.joinToString("\n"))
        }
        // All 17 bits cleared means every property was present in the JSON
        if (mask0 == -131072) {
            // The !! assertions cannot fail here: every key was seen, and any key seen with a null
            // value would already have caused the throw above.
            return MembershipItemJsonModel(
                    contract_number!!,
                    contract_db_id,
                    contract_public_url!!,
                    membership_name!!,
                    contract_start_date!!,
                    contract_end_date!!,
                    status!!,
                    addons!!,
                    discounts!!,
                    pauses!!,
                    credits!!,
                    payment_method_formatted!!,
                    price!!,
                    payment_currency_sign!!,
                    price_term!!,
                    is_cancellation_scheduled,
                    is_auto_renewed
            )
        } else {
            // At least one key was missing; each absent reference property gets the same default
            // the model class declares, while primitives already hold theirs. Example: JSON with
            // only contract_number and price yields a model with those two values and everything
            // else empty, 0 or false.
            return MembershipItemJsonModel(
                    contract_number ?: "",
                    contract_db_id,
                    contract_public_url ?: "",
                    membership_name ?: "",
                    contract_start_date ?: "",
                    contract_end_date ?: "",
                    status ?: "",
                    addons ?: emptyList(),
                    discounts ?: emptyList(),
                    pauses ?: emptyList(),
                    credits ?: emptyList(),
                    payment_method_formatted ?: "",
                    price ?: "",
                    payment_currency_sign ?: "",
                    price_term ?: "",
                    is_cancellation_scheduled,
                    is_auto_renewed
            )
        }
    }

    /**
     * Writes every property unconditionally, including empty strings and empty lists, so a model
     * written here and read back by fromJson takes the all-present branch.
     */
    override fun toJson(writer: JsonWriter, value: MembershipItemJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Key order follows the name table, so output order is the same whatever order the input
        // had.
        writer.beginObject()
        writer.name("contract_number")
        stringAdapter.toJson(writer, value.contract_number)
        writer.name("contract_db_id")
        intAdapter.toJson(writer, value.contract_db_id)
        writer.name("contract_public_url")
        stringAdapter.toJson(writer, value.contract_public_url)
        writer.name("membership_name")
        stringAdapter.toJson(writer, value.membership_name)
        writer.name("contract_start_date")
        stringAdapter.toJson(writer, value.contract_start_date)
        writer.name("contract_end_date")
        stringAdapter.toJson(writer, value.contract_end_date)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("addons")
        // Lists are written through the element delegates, so nested addon, discount and pause
        // objects use whatever adapters Moshi resolved for those classes.
        addonsAdapter.toJson(writer, value.addons)
        writer.name("discounts")
        discountsAdapter.toJson(writer, value.discounts)
        writer.name("pauses")
        pausesAdapter.toJson(writer, value.pauses)
        writer.name("credits")
        creditsAdapter.toJson(writer, value.credits)
        writer.name("payment_method_formatted")
        stringAdapter.toJson(writer, value.payment_method_formatted)
        writer.name("price")
        stringAdapter.toJson(writer, value.price)
        writer.name("payment_currency_sign")
        stringAdapter.toJson(writer, value.payment_currency_sign)
        writer.name("price_term")
        stringAdapter.toJson(writer, value.price_term)
        writer.name("is_cancellation_scheduled")
        booleanAdapter.toJson(writer, value.is_cancellation_scheduled)
        writer.name("is_auto_renewed")
        booleanAdapter.toJson(writer, value.is_auto_renewed)
        writer.endObject()
    }

    /**
     * Identifies this adapter when it is printed or logged.
     */
    override fun toString(): String = "GeneratedJsonAdapter(MembershipItemJsonModel)"
}
