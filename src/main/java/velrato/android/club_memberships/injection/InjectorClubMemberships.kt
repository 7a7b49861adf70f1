/*
 * Fetches the club-memberships activity component from the shared provider, keyed by the component
 * class and the activity, so callers can inject themselves.
 */
package velrato.android.club_memberships.injection

import velrato.android.club_memberships.injection.component.ClubMembershipsActivityComponent
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity

class InjectorClubMemberships {
    companion object {
        fun createComponent(activity: BaseActivity): ClubMembershipsActivityComponent {
            // The unchecked cast throws ClassCastException if the provider returns some other
            // component type.
            return CommonInjector.getComponentProvider().getActivityComponent(ClubMembershipsActivityComponent::class, activity) as ClubMembershipsActivityComponent
        }
    }
}
