/*
 * Groups a pager transition's source and target pages, its progress and its swipe offset.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingdetail

data class TransitionData(
    val fromPage: Int,
    val toPage: Int,
    val transitionProgress: Float,
    val currentPage: Int,
    val swipeOffset: Float,
)
