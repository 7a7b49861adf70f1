/*
 * Helpers for the profile screen: a composable that clears the view model's post state when it
 * first enters composition, and suspend extensions that forward to view model calls.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

@Composable
internal fun OnStart(viewModel: UserProfileViewModel) {
    // Keyed on Unit, this runs once on entering composition and not again on recomposition.
    LaunchedEffect(Unit) {
        viewModel.resetPostState()
    }
}

internal suspend fun UserProfileViewModel.hideDialogAndSendVerificationEmail() {
    hideDialog()
    sendVerificationEmail()
}

internal suspend fun UserProfileViewModel.onRefresh() {
    refreshData()
}
