package velrato.android.activity_core.domain.model.activity.set

/** What a strength activity's sets count: repetitions or seconds. */
enum class SetType { REPS, TIME }
