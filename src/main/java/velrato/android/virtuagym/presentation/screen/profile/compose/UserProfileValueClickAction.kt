/*
 * Passes the clicked value's id to the callback unchanged.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

internal suspend fun notifyValueClick(onClick: (valueId: Int) -> Unit, valueId: Int) {
    onClick(valueId)
}
