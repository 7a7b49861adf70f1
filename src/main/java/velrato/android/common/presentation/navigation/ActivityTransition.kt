package velrato.android.common.presentation.navigation

/** How a started screen comes in. */
enum class ActivityTransition {
    PUSH_IN_FROM_RIGHT,
}
