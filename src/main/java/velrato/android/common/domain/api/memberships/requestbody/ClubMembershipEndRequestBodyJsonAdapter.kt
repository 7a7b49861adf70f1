/*
 * Converts the end-membership request between JSON and its one-field data class, using a Moshi
 * reader and writer. Reading walks the object's keys and matches each against a prebuilt option
 * list. It keeps the string for the known key and skips every other key together with its value.
 * Problems are collected into a set instead of being thrown at once, and one JsonDataException
 * carrying all of them ends the read. Writing emits an object with just that key and rejects a
 * null value outright.
 */
package velrato.android.common.domain.api.memberships.requestbody

import jsonerrors.JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ClubMembershipEndRequestBodyJsonAdapter(moshi: Moshi) :
        JsonAdapter<ClubMembershipEndRequestBody>() {

    private val options: JsonReader.Options = JsonReader.Options.of("membership_name")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "membership_name")

    override fun toString(): String = "GeneratedJsonAdapter(ClubMembershipEndRequestBody)"

    override fun fromJson(reader: JsonReader): ClubMembershipEndRequestBody? {
        var membership_name: String? = null
        var membership_nameSet = false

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
                        // Marking the field as seen stops the absence check below from reporting
                        // the same key a second time as missing.
                        membership_nameSet = true
                    } else {
                        membership_name = value
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // This is reached only when the key never appeared, since a null value sets the flag and a
        // real value fills the variable.
        if (membership_name == null && !membership_nameSet) {
            missingProperties =
                JsonErrors.addMissingProperty("membership_name",
                    "membership_name", reader,
                    missingProperties)
        }

        if (missingProperties.size > 0) {
            throw JsonDataException(missingProperties.joinToString("\n"))
        }

        return ClubMembershipEndRequestBody(
            membership_name = membership_name!!
        )
    }

    override fun toJson(writer: JsonWriter, value: ClubMembershipEndRequestBody?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("membership_name")
        stringAdapter.toJson(writer, value.membership_name)

        writer.endObject()
    }
}
