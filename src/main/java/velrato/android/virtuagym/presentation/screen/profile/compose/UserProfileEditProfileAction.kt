/*
 * Reports the EDIT_PROFILE header click to the given callback; being suspend, it needs a coroutine
 * caller.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

internal suspend fun editProfileAction(
    onAction: (UserProfileViewModel.HeaderClickAction) -> Unit
) {
    onAction(UserProfileViewModel.HeaderClickAction.EDIT_PROFILE)
}
