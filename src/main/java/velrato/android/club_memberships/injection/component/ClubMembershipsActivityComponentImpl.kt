/*
 * Builds the dependencies of the three club membership screens by hand from generated factories
 * and members injectors, taking app-wide objects from the common component.
 * registerClubMembershipsComponents gives the component provider a lambda that creates an
 * instance, and the Application calls it at start. Each instance holds its own membership
 * repository factory, shared by the overview and details injections. Most dependencies are passed
 * as lambdas, so they are read from the common component only when the injector asks for them.
 */
package velrato.android.club_memberships.injection.component

import velrato.android.club_memberships.screen.invoices.InvoicesOverviewActivity
import velrato.android.club_memberships.screen.invoices.InvoicesOverviewActivity_MembersInjector
import velrato.android.club_memberships.screen.memberships.MembershipDetailsActivity
import velrato.android.club_memberships.screen.memberships.MembershipDetailsActivity_MembersInjector
import velrato.android.club_memberships.screen.memberships.MembershipsOverviewActivity
import velrato.android.club_memberships.screen.memberships.MembershipsOverviewActivity_MembersInjector
import velrato.android.club_memberships.screen.memberships.navigation.NavigatorMemberships_Factory
import velrato.android.common.domain.api.invoices.model.InvoicesMapper_Factory
import velrato.android.common.domain.api.invoices.requester.InvoicesApiRequester_Factory
import velrato.android.common.domain.api.memberships.model.ClubMembershipMapper_Factory
import velrato.android.common.domain.api.memberships.model.ClubMembershipsClubSettingsItemMapper_Factory
import velrato.android.common.domain.api.memberships.model.ClubMembershipsItemMapper_Factory
import velrato.android.common.domain.api.memberships.requester.ClubMembershipsApiRepository_Factory
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.virtuagym.presentation.navigation.Navigator

/** The club memberships screens' component: their objects built through the Factories, app-wide ones from CommonInjector. */
class ClubMembershipsActivityComponentImpl : ClubMembershipsActivityComponent {

    /**
     * Read when the component is constructed, so CommonInjector.init must already have run.
     */
    private val common = CommonInjector.commonComponent

    /**
     * The Retrofit client is read through a lambda when the repository is created, and the mappers
     * are composed here once per component.
     */
    private val clubMembershipsApiRepository = ClubMembershipsApiRepository_Factory.create(
        { common.retrofitApiClient },
        ClubMembershipMapper_Factory.create(ClubMembershipsItemMapper_Factory.create(), ClubMembershipsClubSettingsItemMapper_Factory.create()),
    )

    /**
     * The action handler and navigators capture the activity being injected, so they are created
     * per call rather than held by the component.
     */
    override fun injectInvoicesOverview(activity: InvoicesOverviewActivity) {
        InvoicesOverviewActivity_MembersInjector.create(
            { ExternalActionHandler(activity) },
            InvoicesApiRequester_Factory.create({ common.retrofitApiClient }, InvoicesMapper_Factory.create()),
            { common.dateFormatter },
            { common.userDetails },
            { common.analyticsInteractor },
            { common.networkDetector },
        ).injectMembers(activity)
    }

    override fun injectMembershipsOverview(activity: MembershipsOverviewActivity) {
        MembershipsOverviewActivity_MembersInjector.create(
            { common.networkDetector },
            NavigatorMemberships_Factory.create { activity },
            clubMembershipsApiRepository,
            { common.dateFormatter },
            { PrimaryColor(common.context) },
            { common.userDetails },
            { common.analyticsInteractor },
        ).injectMembers(activity)
    }

    /**
     * Unlike the overview, the details screen gets the resource retriever and the generic
     * Navigator instead of NavigatorMemberships.
     */
    override fun injectMembershipDetails(activity: MembershipDetailsActivity) {
        MembershipDetailsActivity_MembersInjector.create(
            { common.networkDetector },
            { common.resourceRetriever },
            clubMembershipsApiRepository,
            { common.dateFormatter },
            { common.userDetails },
            { common.analyticsInteractor },
            { Navigator(activity) },
        ).injectMembers(activity)
    }
}

/**
 * Called from VelratoAppBase.onCreate after CommonInjector.init. The lambda builds a new component
 * each time the provider invokes it.
 */
fun registerClubMembershipsComponents() {
    CommonInjector.getComponentProvider().register(ClubMembershipsActivityComponent::class) { ClubMembershipsActivityComponentImpl() }
}
