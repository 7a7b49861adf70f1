/*
 * Reports the PROFILE_ACTION_BUTTON header click to the given callback; being suspend, it can only
 * run inside a coroutine.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

internal suspend fun profileActionButtonAction(
    onAction: (UserProfileViewModel.HeaderClickAction) -> Unit
) {
    onAction(UserProfileViewModel.HeaderClickAction.PROFILE_ACTION_BUTTON)
}
