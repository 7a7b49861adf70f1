package velrato.android.activity_core.data.workout

/** Which plans a workout list shows: with [isOwned], only the user's own plans. */
data class WorkoutFilter(val isOwned: Boolean = false)
