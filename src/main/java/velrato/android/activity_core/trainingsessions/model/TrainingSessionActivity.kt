package velrato.android.activity_core.trainingsessions.model

import java.io.Serializable

/** The link of a training session to one activity: the activity's local [id] and its remote id. */
class TrainingSessionActivity(
    val trainingSessionGuid: String,
    val id: Long? = null,
    val activityRemoteId: Long?,
) : Serializable
