package velrato.android.activity_core.domain.model.activitydefinition

/**
 * An exercise that activities are instances of; [intensity] is its effort in METs. [gpsTrackableType]
 * (a [GpsTrackableType] value, 0 for none) tells how a GPS recording shows it.
 */
data class ActivityDefinition(
    val id: Int,
    val durationType: Type,
    val intensity: Float,
    val isCardio: Boolean,
    val gpsTrackableType: Int = 0,
    val primaryMuscleGroups: List<Int>? = null,
    val secondaryMuscleGroups: List<Int>? = null,
) : java.io.Serializable {

    enum class GpsTrackableType(val value: Int) { RUNNING(1), CYCLING(2), WALKING(3) }

    val isGpsTrackable: Boolean
        get() = gpsTrackableType != 0

    fun hasDistance(): Boolean = isCardio

    fun isStrength(): Boolean = durationType == Type.STRENGTH
}
