/*
 * Hosts the invoices overview screen: after injection it picks a club id, builds a view model from
 * a fresh default state and injected collaborators, and renders it with Compose. onResume reloads
 * invoices on the first resume or after a payment navigation, then resets the recorded navigation
 * action and logs the screen view.
 */
package velrato.android.club_memberships.screen.invoices

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import velrato.android.club_memberships.injection.InjectorClubMemberships
import velrato.android.club_memberships.screen.invoices.model.InvoicesDetailState
import velrato.android.club_memberships.screen.invoices.model.InvoicesOverviewViewModel
import velrato.android.club_memberships.screen.invoices.view.InvoicesScreen
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.invoices.requester.InvoicesApiRequester
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.compose.theme.FitnessAppTheme
import javax.inject.Inject
import kotlinx.coroutines.launch

class InvoicesOverviewActivity : BaseActivity() {
    @Inject lateinit var externalActionHandler: ExternalActionHandler

    /**
     * Not injected; onCreate assigns it, so onResume can rely on it.
     */
    lateinit var viewModel: InvoicesOverviewViewModel
    @Inject lateinit var invoicesApiRequester: InvoicesApiRequester
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var networkDetector: NetworkDetector

    /**
     * Cleared after the first onResume, so later resumes reload only when returning from a
     * payment.
     */
    var firstResume = true

    override fun finish() {
        super.finish()
        // Enter and exit animation resources
        overridePendingTransition(2130772035, 2130772042)
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any @Inject field is read; an unset lateinit field throws on access.
        InjectorClubMemberships.createComponent(this).injectInvoicesOverview(this)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // The selected club takes precedence, and the primary club is the fallback when none is
        // selected.
        val clubId = if (userDetails.hasSelectedClub()) {
            userDetails.getSelectedClubId()
        } else {
            userDetails.getPrimaryClubId()
        }

        // copy() gives this screen a new state object rather than the shared default instance.
        val detailState = InvoicesDetailState.defaultState.copy()
        val resources = userDetails.getMemberId()
        viewModel = InvoicesOverviewViewModel(
            detailState,
            invoicesApiRequester,
            resources,
            clubId,
            externalActionHandler,
            dateFormatter,
            networkDetector
        )
        setContent {
            FitnessAppTheme {
                // Passing finish as the close callback means closing from the UI also plays the
                // custom transition.
                InvoicesScreen(viewModel, dateFormatter, { finish() })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Load invoices on the first resume or when coming back from a payment
        if (firstResume || viewModel.state.value.lastNavigationAction == InvoicesOverviewViewModel.NavigationAction.PAY) {
            // Launching in lifecycleScope cancels the load if the activity is destroyed.
            lifecycleScope.launch {
                viewModel.loadInvoices(true, false, false)
            }
        }
        // The reset runs on every resume, after the check above, so one PAY action triggers
        // exactly one reload.
        viewModel.updateState(viewModel.state.value.copy(lastNavigationAction = InvoicesOverviewViewModel.NavigationAction.NONE))
        if (firstResume) {
            firstResume = false
        }
        analyticsInteractor.trackScreen(AnalyticsScreen.INVOICES_OVERVIEW)
    }

    companion object
}
