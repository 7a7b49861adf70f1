package velrato.android.activity_core.domain.model.plandefinition

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.sync.base.SyncableObject

/**
 * A workout: its activities per day. [localId] is the database row, set when the plan is stored;
 * [remoteId] is the backend's id, null until the plan was sent. [ownerId] is set when someone else
 * (a coach, the club) owns the plan. A plan listed by the backend but not yet downloaded is remote.
 * A deleted plan is still shown (e.g. a generated workout not saved yet), read-only; a generated
 * workout is processing while the coach still writes it.
 */
data class PlanDefinition(
    var localId: Long? = null,
    val remoteId: Long? = null,
    val name: String = "",
    var dayActivities: List<List<Activity>> = emptyList(),
    val description: String? = null,
    val image: String? = null,
    val goal: Goal = Goal.GENERAL,
    val difficulty: Difficulty = Difficulty.NOVICE,
    val planType: Type = Type.NORMAL,
    val durationInDays: Long = 7,
    val durationInSeconds: Long = 0,
    val isPrivate: Boolean = true,
    val isPremium: Boolean = false,
    val clubId: Long? = null,
    val ownerId: Long? = null,
    val tags: List<String>? = null,
    val dayNames: List<String>? = null,
    val personCount: Int = 0,
    val isDownloaded: Boolean = true,
    val isDeleted: Boolean = false,
    val isProcessing: Boolean = false,
) : SyncableObject() {

    enum class Type(val value: Int) { NORMAL(0), CIRCUIT(1) }

    val isRemote: Boolean
        get() = remoteId != null && !isDownloaded

    val isReadOnly: Boolean
        get() = isDeleted

    val canEdit: Boolean
        get() = (ownerId ?: 0L) == 0L

    val requiresPro: Boolean
        get() = isPremium

    val isTrainingCenter: Boolean
        get() = (clubId ?: 0L) > 0L
}
