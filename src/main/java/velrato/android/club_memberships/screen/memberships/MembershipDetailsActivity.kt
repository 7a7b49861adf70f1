/*
 * Shows one club membership, passed in through intent extras, on a Compose screen driven by a view
 * model that onCreate builds once its dependencies are injected. The member id comes from the
 * selected member when there is one, otherwise from the user's own member id. The
 * isMembershipStatusUpdated flag in the view model state is the only state saved across
 * recreation: onSaveInstanceState writes it and onCreate reads it back into the initial state.
 * When the flag is set, finish returns RESULT_OK so the calling screen knows to react.
 */
package velrato.android.club_memberships.screen.memberships

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import velrato.android.club_memberships.injection.InjectorClubMemberships
import velrato.android.club_memberships.injection.component.ClubMembershipsActivityComponent
import velrato.android.club_memberships.screen.memberships.model.MembershipsDetailsState
import velrato.android.club_memberships.screen.memberships.model.MembershipsDetailsViewModel
import velrato.android.club_memberships.screen.memberships.view.MembershipsDetailsScreen
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.memberships.model.ClubMembershipsClubSettingsItem
import velrato.android.common.domain.api.memberships.model.ClubMembershipsItem
import velrato.android.common.domain.api.memberships.requester.ClubMembershipsApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

class MembershipDetailsActivity : BaseActivity() {

    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var resourceRetriever: ResourceRetriever
    private lateinit var viewModel: MembershipsDetailsViewModel

    override fun finish() {
        // Checked with isInitialized first, because reading a lateinit property before it is
        // assigned throws, and finish can run even if onCreate stopped before building the view
        // model.
        if (isViewModelInitialized() &&
            viewModel.state.value.isMembershipStatusUpdated
        ) {
            // The result has to be set before super.finish, or it is not delivered to the caller.
            setResult(RESULT_OK, Intent())
        }

        super.finish()
        // Enter and exit animation resource ids
        overridePendingTransition(2130772035, 2130772042)
    }

    /**
     * Property-reference isInitialized only works on a lateinit property that is accessible from
     * here, which is why it sits in this class.
     */
    private fun isViewModelInitialized() = ::viewModel.isInitialized

    @Inject
    lateinit var membershipsApiRepository: ClubMembershipsApiRepository

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var navigator: Navigator

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        injector.injectMembershipDetails(this)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        val memberId = if (userDetails.hasSelectedMember()) userDetails.getSelectedMemberId() else userDetails.getMemberId()
        // Both extras are required. A missing or differently typed value makes the cast throw, and
        // onCreate fails.
        val membership = intent.getSerializableExtra("extra_membership") as ClubMembershipsItem
        // On a first launch savedInstanceState is null, so null == true gives false. After
        // recreation the saved boolean is used instead.
        val initialState = MembershipsDetailsState.empty.copy(
            membership = membership,
            clubSettings = intent.getSerializableExtra("extra_club_settings") as ClubMembershipsClubSettingsItem,
            clubId = userDetails.getClubId(),
            memberId = memberId,
            isMembershipStatusUpdated = savedInstanceState?.getBoolean("state_membership_status_updated") == true
        )
        // Built directly rather than through a ViewModelProvider, so every onCreate, including
        // after rotation, starts again from the intent extras and the saved status-update flag.
        viewModel = MembershipsDetailsViewModel(
            initialState,
            membershipsApiRepository,
            navigator,
            networkDetector,
            resourceRetriever
        )

        setContent {
            FitnessAppTheme {
                MembershipsDetailsScreen(viewModel, dateFormatter)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including each return from another screen, not only on first
        // display.
        analyticsInteractor.trackScreen(AnalyticsScreen.MEMBERSHIPS_DETAILS)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (isViewModelInitialized()) {
            outState.putBoolean("state_membership_status_updated", viewModel.state.value.isMembershipStatusUpdated)
        }
    }

    /**
     * Each access creates a new component. It is read only once, in onCreate.
     */
    private val injector: ClubMembershipsActivityComponent
        get() = InjectorClubMemberships.createComponent(this)

    companion object
}
