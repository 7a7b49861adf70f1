/*
 * Converts the pause request between JSON and its four-field data class with Moshi. One string
 * adapter serves the name and both dates, and an int adapter serves the contract id. Reading
 * matches each key to its position in the option list and stores the value. A null value or an
 * absent key is recorded as an error, with a per-field flag so the same key is not reported twice.
 * All errors are gathered before one exception is thrown, so a caller sees every bad field
 * together. Writing emits the four keys in a fixed order and refuses a null value.
 */
package velrato.android.common.domain.api.memberships.requestbody

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jsonerrors.JsonErrors

internal class ClubMembershipPauseRequestBodyJsonAdapter(moshi: Moshi) :
        JsonAdapter<ClubMembershipPauseRequestBody>() {

    /**
     * The order of these names fixes the indexes that the when branches below test, so adding or
     * reordering a key means changing both places.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("membership_name",
            "pause_start_date", "pause_end_date", "contract_db_id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "membership_name")

    /**
     * javaPrimitiveType yields the primitive int class, which is never null for Int, so this
     * assertion cannot fail.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "contract_db_id")

    override fun toString(): String = "GeneratedJsonAdapter(ClubMembershipPauseRequestBody)"

    override fun fromJson(reader: JsonReader): ClubMembershipPauseRequestBody? {
        var membership_name: String? = null
        var membership_nameSet = false
        var pause_start_date: String? = null
        var pause_start_dateSet = false
        var pause_end_date: String? = null
        var pause_end_dateSet = false
        var contract_db_id: Int? = null
        var contract_db_idSet = false

        var missingProperties: Set<String> = emptySet()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        missingProperties = JsonErrors.addUnexpectedNull("membership_name",
                            "membership_name", reader,
                            missingProperties)
                        // The flag records that the key was present, letting the absence check
                        // after the loop skip it.
                        membership_nameSet = true
                    } else {
                        membership_name = value
                    }
                }
                1 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        missingProperties = JsonErrors.addUnexpectedNull("pause_start_date",
                            "pause_start_date", reader,
                            missingProperties)
                        pause_start_dateSet = true
                    } else {
                        pause_start_date = value
                    }
                }
                2 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        missingProperties = JsonErrors.addUnexpectedNull("pause_end_date",
                            "pause_end_date", reader,
                            missingProperties)
                        pause_end_dateSet = true
                    } else {
                        pause_end_date = value
                    }
                }
                3 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        missingProperties = JsonErrors.addUnexpectedNull("contract_db_id",
                            "contract_db_id", reader,
                            missingProperties)
                        contract_db_idSet = true
                    } else {
                        contract_db_id = value
                    }
                }
                -1 -> {
                    // Unknown keys are dropped along with their whole value, so extra fields in
                    // the input are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: for {"membership_name":"Gold","pause_start_date":null,"contract_db_id":7}, the
        // null start date was already recorded and flagged in the loop, and only pause_end_date is
        // added in these checks, so two errors reach the throw below.
        if (membership_name == null && !membership_nameSet) {
            missingProperties =
                JsonErrors.addMissingProperty("membership_name",
                    "membership_name", reader,
                    missingProperties)
        }
        if (pause_start_date == null && !pause_start_dateSet) {
            missingProperties =
                JsonErrors.addMissingProperty("pause_start_date",
                    "pause_start_date", reader,
                    missingProperties)
        }
        if (pause_end_date == null && !pause_end_dateSet) {
            missingProperties =
                JsonErrors.addMissingProperty("pause_end_date",
                    "pause_end_date", reader,
                    missingProperties)
        }
        if (contract_db_id == null && !contract_db_idSet) {
            missingProperties =
                JsonErrors.addMissingProperty("contract_db_id",
                    "contract_db_id", reader,
                    missingProperties)
        }
        // All collected messages are joined with newlines into a single exception, so no partly
        // filled object is ever returned.
        if (missingProperties.size > 0) {
            throw JsonDataException(missingProperties.joinToString("\n"))
        }

        // These assertions rely on the checks above having rejected every null or absent field
        // before this point.
        return ClubMembershipPauseRequestBody(
            membership_name = membership_name!!,
            pause_start_date = pause_start_date!!,
            pause_end_date = pause_end_date!!,
            contract_db_id = contract_db_id!!
        )
    }

    override fun toJson(writer: JsonWriter, value: ClubMembershipPauseRequestBody?) {
        // A null body is refused; callers that need nullable output wrap the adapter with Moshi's
        // nullSafe().
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("membership_name")
        stringAdapter.toJson(writer, value.membership_name)
        writer.name("pause_start_date")
        stringAdapter.toJson(writer, value.pause_start_date)
        writer.name("pause_end_date")
        stringAdapter.toJson(writer, value.pause_end_date)
        writer.name("contract_db_id")
        // The contract id is written as a JSON number, while the date strings go out unchanged
        // with no format check.
        intAdapter.toJson(writer, value.contract_db_id)
        writer.endObject()
    }
}
