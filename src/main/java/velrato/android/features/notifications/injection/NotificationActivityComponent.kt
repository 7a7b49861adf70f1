/*
 * Dagger component tied to ActivityScope whose single method fills the @Inject fields of
 * NotificationPermissionActivity.
 */
package velrato.android.features.notifications.injection

import dagger.Component
import velrato.android.common.injection.scope.ActivityScope
import velrato.android.features.notifications.presentation.NotificationPermissionActivity

@Component
@ActivityScope
interface NotificationActivityComponent {
    fun inject(notificationPermissionActivity: NotificationPermissionActivity)
}
