package velrato.android.common.presentation.navigation

import velrato.android.common.R

/** How a started screen comes in, and how the screen under it stays. */
enum class ActivityTransition(val enterAnim: Int, val exitAnim: Int) {
    PUSH_IN_FROM_RIGHT(R.anim.push_in_from_right, R.anim.hold),
}
