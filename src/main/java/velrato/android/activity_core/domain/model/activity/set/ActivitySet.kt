package velrato.android.activity_core.domain.model.activity.set

data class ActivitySet(val reps: Int, val weight: Float = 0f)
