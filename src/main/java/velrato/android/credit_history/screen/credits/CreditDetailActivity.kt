/*
 * Hosts the credit detail screen for one credit of one club member. The view model comes from a
 * factory that takes the club id, a fallback member id, the API client and the network detector
 * from CommonInjector, and the member and credit ids from the intent. onCreate sets up a NavHost
 * with a single route, whose content chooses the screen, the no-network dialog or a spinner from
 * the view model's state.
 */
package velrato.android.credit_history.screen.credits

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.compose.dialog.NetworkRequiredDialog
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.loader.BrandAwareLoader
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel
import velrato.android.credit_history.screen.credits.view.CreditDetailScreen

/** Hosts CreditDetailScreen for the credit [EXTRA_CREDIT_ID] of the member [EXTRA_MEMBER_ID] in the user's club. */
class CreditDetailActivity : BaseActivity() {

    /**
     * The factory runs only when viewModel is first read, inside setContent, so the intent and
     * injector are read at that point.
     */
    private val viewModel: CreditDetailViewModel by viewModels {
        val common = CommonInjector.commonComponent
        viewModelFactory {
            initializer {
                // Without EXTRA_MEMBER_ID the user's own member id is used; without
                // EXTRA_CREDIT_ID the credit id is 0.
                CreditDetailViewModel(
                    common.userDetails.getClubId(),
                    intent.getLongExtra(EXTRA_MEMBER_ID, common.userDetails.getMemberId()),
                    intent.getLongExtra(EXTRA_CREDIT_ID, 0L),
                    common.retrofitApiClient.creditsApiClient,
                    common.networkDetector,
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dateFormatter = CommonInjector.commonComponent.dateFormatter
        setContent {
            FitnessAppTheme {
                val navController = rememberNavController()
                NavHost(navController = navController, startDestination = ROUTE) {
                    composable(ROUTE) {
                        val state = viewModel.collectState()
                        // Once a credit is loaded, the screen is shown whatever dialog is set.
                        // Only before loading does NO_NETWORK show the dialog here, and every
                        // other state shows the spinner.
                        if (state.clubMemberCredit != null) {
                            CreditDetailScreen(viewModel, dateFormatter, primaryColor(), accentColor(), navController)
                        } else if (state.dialogState == CreditDetailViewModel.DialogType.NO_NETWORK) {
                            // Dismissing closes the activity. Retry calls onRetry, which clears
                            // the dialog and runs the stored retry action.
                            NetworkRequiredDialog(accentColor = accentColor(), onDismissRequest = ::finish, onRetryClick = viewModel::onRetry)
                        } else {
                            BrandAwareLoader()
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val EXTRA_MEMBER_ID = "extra_member_id"
        const val EXTRA_CREDIT_ID = "extra_credit_id"
        private const val ROUTE = "credit_detail"
    }
}
