package velrato.android.activity_core.domain.api.activity.requestbody

/** A plan's activity as the plan endpoints send and take it: sets as their reps, duration in seconds. */
data class ActivityJsonRequestBody(
    val act_id: Long?,
    val act_def_id: Int,
    val duration: Long,
    val sets: List<Int>,
    val steps: Int?,
)
