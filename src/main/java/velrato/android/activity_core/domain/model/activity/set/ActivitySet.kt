package velrato.android.activity_core.domain.model.activity.set

/** One set: its reps and the weight lifted in kg (0 when none was logged). */
data class ActivitySet(val reps: Int, val weight: Float = 0f)
