/*
 * Reads and writes ClubMembershipsJsonModel with Moshi, handing the list of membership items and
 * the settings object to adapters that Moshi supplies. fromJson walks the object once, collects
 * every unexpected-null message, and throws them together after the closing brace. A two-bit mask
 * records which keys appeared and chooses between the plain constructor and a reflective one that
 * fills absent keys with defaults. toJson always writes both keys, memberships first.
 */
package velrato.android.common.domain.api.memberships.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import jsonerrors.JsonErrors

class ClubMembershipsJsonModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClubMembershipsJsonModel>() {
    /**
     * Index 0 is memberships and 1 is club_settings, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "memberships",
        "club_settings"
    )

    /**
     * Parsing of each element is left to whatever adapter Moshi resolves for
     * MembershipItemJsonModel.
     */
    private val listOfNullableEAdapter: JsonAdapter<List<MembershipItemJsonModel>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                MembershipItemJsonModel::class.java
            ), emptySet(),
            "memberships"
        )

    private val membershipClubSettingsJsonModelAdapter: JsonAdapter<MembershipClubSettingsJsonModel> =
        moshi.adapter(
            MembershipClubSettingsJsonModel::class.java,
            emptySet(), "club_settings"
        )

    override fun fromJson(reader: JsonReader): ClubMembershipsJsonModel {
        var errors: Set<String> = emptySet()
        var memberships: List<MembershipItemJsonModel>? = null
        var clubSettings: MembershipClubSettingsJsonModel? = null

        // Bit 0x1 is cleared when memberships is read and 0x2 when club_settings is read, so a bit
        // still set after the loop means that key was absent.
        var localVarsBitSet = -1
        with(reader) {
            beginObject()

            while (hasNext()) {
                when (reader.selectName(options)) {
                    0 -> {
                        val result = listOfNullableEAdapter.fromJson(reader)
                        if (result == null) {
                            // An explicit null is an error even though the property has a default,
                            // because only an absent key falls back to the default.
                            errors = JsonErrors.addUnexpectedNull(
                                "memberships",
                                "memberships",
                                this,
                                errors
                            )
                        } else {
                            memberships = result
                        }
                        localVarsBitSet = localVarsBitSet and 0x1.inv()
                    }
                    1 -> {
                        val result = membershipClubSettingsJsonModelAdapter.fromJson(reader)
                        if (result == null) {
                            errors = JsonErrors.addUnexpectedNull("club_settings", "club_settings", this, errors)
                        } else {
                            clubSettings = result
                        }
                        localVarsBitSet = localVarsBitSet and 0x2.inv()
                    }
                    -1 -> {
                        // Unknown keys are skipped along with their values, so extra fields do not
                        // break parsing.
                        skipName()
                        skipValue()
                    }
                }
            }

            endObject()
        }

        if (errors.isNotEmpty()) {
            throw JsonDataException(errors.joinToString("\n"))
        }

        // Both keys present gives -1 and not 0x3, which is -4. If only memberships is present, the
        // mask is -2, bit 0x2 stays set, and club_settings becomes a new
        // MembershipClubSettingsJsonModel().
        return when (localVarsBitSet) {
            -4 -> ClubMembershipsJsonModel(
                memberships!!, clubSettings!!
            )
            else -> {
                // Properties missing from the JSON fall back to the model's default values.
                ClubMembershipsJsonModel::class.java.getDeclaredConstructor(
                    List::class.java,
                    MembershipClubSettingsJsonModel::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java
                ).newInstance(memberships, clubSettings, localVarsBitSet, null)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: ClubMembershipsJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        with(writer) {
            beginObject()
            name("memberships")
            listOfNullableEAdapter.toJson(writer, value.memberships)
            name("club_settings")
            membershipClubSettingsJsonModelAdapter.toJson(writer, value.club_settings)
            endObject()
        }
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(ClubMembershipsJsonModel)"
}
