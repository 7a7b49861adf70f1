package velrato.android.virtuagym.presentation.screen.workout.history.model

import velrato.android.common.data.unit.Timestamp

/** A scheduled workout in the history: its plan's name, or the name the user gave it. */
data class WorkoutHistoryItem(
    val workoutId: Long,
    val planInstId: Long,
    val startDate: Timestamp,
    val endDate: Timestamp,
    val name: String,
    val customName: String?,
)
