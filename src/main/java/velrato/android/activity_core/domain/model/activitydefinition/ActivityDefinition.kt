package velrato.android.activity_core.domain.model.activitydefinition

import velrato.android.common.domain.sync.base.SyncableObject

/**
 * An exercise that activities are instances of; [intensity] is its effort in METs, [equipment] the
 * keys of the equipment it needs. [gpsTrackableType] (a [GpsTrackableType] value, 0 for none) tells how
 * a GPS recording shows it.
 */
data class ActivityDefinition(
    val id: Int,
    val durationType: Type,
    val intensity: Float,
    val isCardio: Boolean,
    val name: String = "",
    val image: String? = null,
    val equipment: List<String> = emptyList(),
    val gpsTrackableType: Int = 0,
    val primaryMuscleGroups: List<Int>? = null,
    val secondaryMuscleGroups: List<Int>? = null,
) : SyncableObject(), java.io.Serializable {

    enum class GpsTrackableType(val value: Int) { RUNNING(1), CYCLING(2), WALKING(3) }

    val isGpsTrackable: Boolean
        get() = gpsTrackableType != 0

    fun hasDistance(): Boolean = isCardio

    fun isStrength(): Boolean = durationType == Type.STRENGTH
}
