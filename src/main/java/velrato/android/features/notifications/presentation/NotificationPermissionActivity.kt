/*
 * Builds the notification permission screen. onCreate injects dependencies, derives the starting
 * state from the user details, creates the view model with this activity and its navigators, and
 * sets Compose content through the overridable SetContent. Subclasses supply the UI by overriding
 * SetContent, while onCreate and onBackPressed are final, so this order stays fixed. Pressing back
 * records a skip through the view model.
 */
package velrato.android.features.notifications.presentation

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.features.notifications.injection.NotificationActivityComponent
import velrato.android.features.notifications.model.NotificationPermissionState
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

open class NotificationPermissionActivity : BaseActivity() {

    /**
     * Created by hand in onCreate rather than injected, because it needs the state built there; a
     * back press before onCreate finishes would throw.
     */
    lateinit var viewModel: NotificationPermissionViewModel

    @Inject
    lateinit var permissionRequester: PermissionRequester

    @Inject
    lateinit var proNavigator: Navigator

    @Inject
    lateinit var homeNavigator: Navigator

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    @Composable
    open fun SetContent() {
    }

    /**
     * skip runs before super, so the "skipped" result is stored before the default back handling
     * runs.
     */
    final override fun onBackPressed() {
        viewModel.skip()
        super.onBackPressed()
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // Must come before the state is built, since that reads the injected userDetails.
        CommonInjector.getComponentProvider().getActivityComponent(
            NotificationActivityComponent::class, this
        ).inject(this)

        // Starts with result "none"; the three flags are read once here and are not refreshed
        // later.
        val state = NotificationPermissionState(
            permissionResult = "none",
            isInFoodApp = userDetails.isInFoodApp(),
            isUserPro = userDetails.isPro(),
            isInClub = userDetails.isInClub()
        )
        viewModel = NotificationPermissionViewModel(state, this, permissionRequester, proNavigator, homeNavigator, clubFeatures)

        // SetContent is open and empty here, so the screen shows only what a subclass draws.
        setContent {
            SetContent()
        }
    }

    companion object
}
