/*
 * Hosts the delete-account screen and closes the app's screens once the view model reports the
 * account as deleted. viewModels creates the view model lazily through a factory that builds its
 * repository from common-component objects.
 */
package velrato.android.settings.screens

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.deleteaccount.repository.DeleteAccountApiRepository
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.deleteaccount.DeleteAccountViewModel
import velrato.android.compose.theme.FitnessAppTheme

/** Deletes the user's account; once it is gone, the app's screens close, as after a log-out. */
class DeleteAccountActivity : BaseActivity() {

    private val viewModel: DeleteAccountViewModel by viewModels {
        viewModelFactory {
            initializer {
                val common = CommonInjector.commonComponent
                DeleteAccountViewModel(DeleteAccountApiRepository(common.retrofitApiClient), common.networkDetector, VelratoAppBase.prefs)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setContent {
            val isAccountDeleted = viewModel.collectState().isAccountDeleted
            // Keyed on the flag, the effect reruns only when the flag changes. Once it is true,
            // finishAffinity closes this activity and the activities below it that share its
            // affinity.
            LaunchedEffect(isAccountDeleted) {
                if (isAccountDeleted) finishAffinity()
            }
            // The screen's back action finishes only this activity.
            FitnessAppTheme { DeleteAccountScreen(viewModel) { finish() } }
        }
    }
}
