/*
 * Activity-scoped Dagger component whose methods fill the @Inject fields of the invoices overview,
 * memberships overview and membership details activities; InvoicesOverviewActivity calls
 * injectInvoicesOverview from onCreate.
 */
package velrato.android.club_memberships.injection.component

import dagger.Component
import velrato.android.club_memberships.screen.invoices.InvoicesOverviewActivity
import velrato.android.club_memberships.screen.memberships.MembershipDetailsActivity
import velrato.android.club_memberships.screen.memberships.MembershipsOverviewActivity
import velrato.android.common.injection.scope.ActivityScope

@Component
@ActivityScope
interface ClubMembershipsActivityComponent {
    fun injectInvoicesOverview(activity: InvoicesOverviewActivity)
    fun injectMembershipsOverview(activity: MembershipsOverviewActivity)
    fun injectMembershipDetails(activity: MembershipDetailsActivity)
}
