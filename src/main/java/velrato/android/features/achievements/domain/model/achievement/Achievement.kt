package velrato.android.features.achievements.domain.model.achievement

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/** An achievement of a user: earned (with its date) or under way ([progress] per cent). */
data class Achievement(
    val id: Long,
    val name: String,
    val description: String,
    val definition: Definition,
    val isAchieved: Boolean,
    val achievedDate: Timestamp,
    val progress: Int,
    val isSeen: Boolean,
) : Serializable {
    data class Definition(val imageName: String) : Serializable

    /** Earned and not looked at yet. */
    fun isNew(): Boolean = isAchieved && !isSeen
}
