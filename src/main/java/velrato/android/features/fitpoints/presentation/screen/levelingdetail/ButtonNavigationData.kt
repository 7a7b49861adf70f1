/*
 * Records a move from one pager page to another, in progress by default.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingdetail

data class ButtonNavigationData(
    val fromPage: Int,
    val toPage: Int,
    val isNavigationInProgress: Boolean = true
)
