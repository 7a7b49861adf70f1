package velrato.android.common.data.analytics

/** The user actions that are tracked. */
enum class AnalyticsEvent {
    ACTION_ADD_WORKOUT,
    ACTION_AI_WORKOUT_DISCARDED,
    ACTION_AI_WORKOUT_SAVED,
    ACTION_EXPLORE_ITEM_CLICK,
    ACTION_FILTER_APPLY,
    ACTION_HABIT_PROGRESS_CHANGED,
}
