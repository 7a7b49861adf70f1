/*
 * Converts PlanDefinitionPutRequestBody to and from a JSON object whose keys match its property
 * names. fromJson walks the object once and routes each key, through its options index, to one of
 * six typed sub-adapters taken from the Moshi instance at construction. It collects problems
 * instead of failing on the first one. Six numeric fields are required and non-null, while the
 * other seven accept absence or null. toJson writes all thirteen keys in declaration order.
 */
package velrato.android.activity_core.domain.api.plandefinition.requestbody

import jsonerrors.JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import velrato.android.activity_core.domain.api.activity.requestbody.ActivityJsonRequestBody

class PlanDefinitionPutRequestBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<PlanDefinitionPutRequestBody>() {

    /**
     * The position of each name here is the index that selectName returns and that the when
     * branches in fromJson switch on. Reordering or inserting a name without renumbering those
     * branches would send values to the wrong field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "goal", "difficulty",
            "privacy_setting", "duration", "description", "equipment_keys", "act_days", "thumb",
            "day_names", "club_id", "is_pro", "is_circuit_training")

    /**
     * Shared by name, description and thumb, whose results are stored without a null check.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "name")

    /**
     * Reads goal and duration. Its result is still null-checked in fromJson, so a JSON null
     * becomes a reported error rather than a failure at construction.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
            "goal")

    /**
     * Shared by the four required Int fields: difficulty, privacy_setting, is_pro and
     * is_circuit_training.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "difficulty")

    /**
     * Shared by equipment_keys and day_names.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "equipment_keys")

    private val listOfListOfActivityJsonRequestBodyAdapter:
            JsonAdapter<List<List<ActivityJsonRequestBody>>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Types.newParameterizedType(List::class.java, ActivityJsonRequestBody::class.java)), emptySet(),
            "act_days")

    /**
     * The boxed Long type matches the nullable club_id, whose result is stored without a null
     * check, unlike goal and duration.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
            "club_id")

    /**
     * Each required field has a value slot and a WasNull flag. A JSON null records an
     * unexpected-null error and sets the flag. A key that never appears leaves both unset and is
     * reported as missing after endObject. For example, {"goal": null} with the other five
     * required keys present gives exactly one unexpected-null error for goal and no
     * missing-property error. Every error across all fields is then joined with newlines into one
     * exception.
     */
    override fun fromJson(reader: JsonReader): PlanDefinitionPutRequestBody {
        var errors: Set<Throwable> = emptySet()
        reader.beginObject()
        var goal: Long? = null
        var difficulty: Int? = null
        var privacySetting: Int? = null
        var duration: Long? = null
        var isPro: Int? = null
        var isCircuitTraining: Int? = null
        var name: String? = null
        var description: String? = null
        var equipmentKeys: List<String>? = null
        var actDays: List<List<ActivityJsonRequestBody>>? = null
        var thumb: String? = null
        var dayNames: List<String>? = null
        var clubId: Long? = null
        var goalWasNull = false
        var difficultyWasNull = false
        var privacySettingWasNull = false
        var durationWasNull = false
        var isProWasNull = false
        var isCircuitTrainingWasNull = false
        // Duplicate keys are not rejected: a later occurrence overwrites the earlier value. An
        // error already recorded for an earlier null stays in the set.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> name = stringAdapter.fromJson(reader)
                1 -> {
                    val value = longAdapter.fromJson(reader)
                    if (value == null) {
                        errors = JsonErrors.addUnexpectedNull("goal", "goal", reader, errors)
                        goalWasNull = true
                    } else {
                        goal = value
                    }
                }
                2 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        errors = JsonErrors.addUnexpectedNull("difficulty", "difficulty", reader, errors)
                        difficultyWasNull = true
                    } else {
                        difficulty = value
                    }
                }
                3 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        errors = JsonErrors.addUnexpectedNull("privacy_setting", "privacy_setting", reader,
                                errors)
                        privacySettingWasNull = true
                    } else {
                        privacySetting = value
                    }
                }
                4 -> {
                    val value = longAdapter.fromJson(reader)
                    if (value == null) {
                        errors = JsonErrors.addUnexpectedNull("duration", "duration", reader, errors)
                        durationWasNull = true
                    } else {
                        duration = value
                    }
                }
                5 -> description = stringAdapter.fromJson(reader)
                6 -> equipmentKeys = listOfStringAdapter.fromJson(reader)
                7 -> actDays = listOfListOfActivityJsonRequestBodyAdapter.fromJson(reader)
                8 -> thumb = stringAdapter.fromJson(reader)
                9 -> dayNames = listOfStringAdapter.fromJson(reader)
                10 -> clubId = nullableLongAdapter.fromJson(reader)
                11 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        errors = JsonErrors.addUnexpectedNull("is_pro", "is_pro", reader, errors)
                        isProWasNull = true
                    } else {
                        isPro = value
                    }
                }
                12 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        errors = JsonErrors.addUnexpectedNull("is_circuit_training", "is_circuit_training",
                                reader, errors)
                        isCircuitTrainingWasNull = true
                    } else {
                        isCircuitTraining = value
                    }
                }
            }
        }
        reader.endObject()
        // These checks must run after the whole object is read, because a key may appear anywhere
        // in it. The WasNull flag stops a field that was explicitly null from being reported
        // twice.
        if (!goalWasNull && goal == null) {
            errors = JsonErrors.addMissingProperty("goal", "goal", reader, errors)
        }
        if (!difficultyWasNull && difficulty == null) {
            errors = JsonErrors.addMissingProperty("difficulty", "difficulty", reader, errors)
        }
        if (!privacySettingWasNull && privacySetting == null) {
            errors = JsonErrors.addMissingProperty("privacy_setting", "privacy_setting", reader, errors)
        }
        if (!durationWasNull && duration == null) {
            errors = JsonErrors.addMissingProperty("duration", "duration", reader, errors)
        }
        if (!isProWasNull && isPro == null) {
            errors = JsonErrors.addMissingProperty("is_pro", "is_pro", reader, errors)
        }
        if (!isCircuitTrainingWasNull && isCircuitTraining == null) {
            errors = JsonErrors.addMissingProperty("is_circuit_training", "is_circuit_training", reader,
                    errors)
        }
        // Throwing here is what keeps the non-null assertions below from running when a required
        // field is missing or null.
        if (errors.isNotEmpty()) {
            throw JsonDataException(errors.joinToString("\n"))
        }
        // Optional fields pass through as read, so an absent key and an explicit null both produce
        // null.
        return PlanDefinitionPutRequestBody(name = name, goal = goal!!, difficulty = difficulty!!,
                privacy_setting = privacySetting!!, duration = duration!!, description = description,
                equipment_keys = equipmentKeys, act_days = actDays, thumb = thumb, day_names = dayNames,
                club_id = clubId, is_pro = isPro!!, is_circuit_training = isCircuitTraining!!)
    }

    /**
     * Writes every key, including the optional ones, in the same order as options. Nullable values
     * are handed to their adapters unchanged, so how a null appears in the output depends on those
     * adapters and on the writer.
     */
    override fun toJson(writer: JsonWriter, value_: PlanDefinitionPutRequestBody?) {
        // A null body is refused outright rather than written as JSON null.
        if (value_ == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("goal")
        longAdapter.toJson(writer, value_.goal)
        writer.name("difficulty")
        intAdapter.toJson(writer, value_.difficulty)
        writer.name("privacy_setting")
        intAdapter.toJson(writer, value_.privacy_setting)
        writer.name("duration")
        longAdapter.toJson(writer, value_.duration)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("equipment_keys")
        listOfStringAdapter.toJson(writer, value_.equipment_keys)
        writer.name("act_days")
        listOfListOfActivityJsonRequestBodyAdapter.toJson(writer, value_.act_days)
        writer.name("thumb")
        stringAdapter.toJson(writer, value_.thumb)
        writer.name("day_names")
        listOfStringAdapter.toJson(writer, value_.day_names)
        writer.name("club_id")
        nullableLongAdapter.toJson(writer, value_.club_id)
        writer.name("is_pro")
        intAdapter.toJson(writer, value_.is_pro)
        writer.name("is_circuit_training")
        intAdapter.toJson(writer, value_.is_circuit_training)
        writer.endObject()
    }

    override fun toString(): String =
            "GeneratedJsonAdapter(PlanDefinitionPutRequestBody)"
}
