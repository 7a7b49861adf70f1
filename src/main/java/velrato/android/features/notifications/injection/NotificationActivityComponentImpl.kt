/*
 * Supplies the notification permission activity's dependencies by hand and registers the component
 * with the common provider.
 */
package velrato.android.features.notifications.injection

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.features.notifications.presentation.NotificationPermissionActivity
import velrato.android.virtuagym.presentation.navigation.Navigator

class NotificationActivityComponentImpl : NotificationActivityComponent {

    /**
     * Each call builds a new requester, navigators and club features tied to this activity. User
     * details come from the common component.
     */
    override fun inject(notificationPermissionActivity: NotificationPermissionActivity) {
        notificationPermissionActivity.permissionRequester = PermissionRequester(notificationPermissionActivity)
        notificationPermissionActivity.proNavigator = Navigator(notificationPermissionActivity)
        // A second, separate Navigator instance, assigned to homeNavigator.
        notificationPermissionActivity.homeNavigator = Navigator(notificationPermissionActivity)
        notificationPermissionActivity.clubFeatures = ClubFeatures(VelratoAppBase.prefs)
        notificationPermissionActivity.userDetails = CommonInjector.commonComponent.userDetails
    }
}

fun registerNotificationComponents() =
    CommonInjector.getComponentProvider().register(NotificationActivityComponent::class) { NotificationActivityComponentImpl() }
