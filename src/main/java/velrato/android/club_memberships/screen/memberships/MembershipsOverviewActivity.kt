/*
 * Lists the current member's club memberships on a Compose screen, backed by a view model that
 * onCreate creates with the club id and member id. The member id is the selected member's when one
 * is selected, otherwise the user's own. onCreate starts the first load in lifecycleScope.
 * onActivityResult starts another load when a screen opened with the matching request code comes
 * back with RESULT_OK, which is what MembershipDetailsActivity.finish returns once a membership
 * status has changed. Every recreation builds a fresh view model and loads again from scratch.
 */
package velrato.android.club_memberships.screen.memberships

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.lifecycleScope
import velrato.android.club_memberships.injection.InjectorClubMemberships
import velrato.android.club_memberships.injection.component.ClubMembershipsActivityComponent
import velrato.android.club_memberships.screen.memberships.model.MembershipDetailState
import velrato.android.club_memberships.screen.memberships.model.MembershipOverviewViewModel
import velrato.android.club_memberships.screen.memberships.navigation.NavigatorMemberships
import velrato.android.club_memberships.screen.memberships.view.MembershipsOverviewScreen
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.memberships.requester.ClubMembershipsApiRepository
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.compose.theme.FitnessAppTheme
import javax.inject.Inject
import kotlinx.coroutines.launch

class MembershipsOverviewActivity : BaseActivity() {

    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var navigatorMemberships: NavigatorMemberships
    private lateinit var viewModel: MembershipOverviewViewModel

    @Inject
    lateinit var membershipsApiRepository: ClubMembershipsApiRepository

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    override fun finish() {
        super.finish()
        // Enter and exit animation resource ids
        overridePendingTransition(2130772035, 2130772042)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code used when opening the membership details screen
        if (requestCode == 47 &&
            resultCode == Activity.RESULT_OK
        ) {
            // Launched in lifecycleScope, so the reload is cancelled if the activity is destroyed
            // while it is still running.
            lifecycleScope.launch {
                viewModel.loadMemberships()
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Has to run before userDetails is read on the next lines, and before the view model
        // receives the injected repository and navigator.
        injector.injectMembershipsOverview(this)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        val memberId = if (userDetails.hasSelectedMember()) userDetails.getSelectedMemberId() else userDetails.getMemberId()
        val initialState = MembershipDetailState.empty.copy(
            clubId = userDetails.getClubId(),
            memberId = memberId
        )
        // The view model is constructed directly, so after rotation it starts again from the empty
        // state and the load below runs again.
        viewModel = MembershipOverviewViewModel(
            initialState,
            membershipsApiRepository,
            navigatorMemberships
        )

        setContent {
            FitnessAppTheme {
                MembershipsOverviewScreen(
                    viewModel,
                    dateFormatter,
                    Color(primaryColor.getColor()),
                    networkDetector
                )
            }
        }

        // Started after setContent, so the screen is shown with the empty initial state while the
        // memberships load.
        lifecycleScope.launch {
            viewModel.loadMemberships()
        }
    }

    override fun onResume() {
        super.onResume()
        analyticsInteractor.trackScreen(AnalyticsScreen.MEMBERSHIPS_OVERVIEW)
    }

    /**
     * Each access creates a new component. It is read only once, in onCreate.
     */
    private val injector: ClubMembershipsActivityComponent
        get() = InjectorClubMemberships.createComponent(this)

    companion object
}
