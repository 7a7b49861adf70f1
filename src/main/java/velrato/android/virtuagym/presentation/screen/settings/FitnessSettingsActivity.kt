/*
 * Builds the settings screen in Compose. onCreate sets the system bars and the content, and
 * SettingsNavHost wires one parent NavHost whose destinations each create their own view model
 * with viewModel { }. Dependencies come from CommonInjector and VelratoAppBase.prefs instead of
 * being injected. Inner flows receive the parent controller so their back actions can leave the
 * flow. A start route from the intent is navigated to once, after the parent graph is set up.
 */
package velrato.android.virtuagym.presentation.screen.settings

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.compose.trailing.TrailingIcon
import velrato.android.settings.models.SettingsOption
import velrato.android.settings.reusable_components.SettingsListCard
import velrato.android.settings.screens.AccountSettingsScreen
import velrato.android.settings.screens.AccountSettingsViewModel
import velrato.android.settings.screens.DeleteAccountActivity
import velrato.android.settings.screens.PrivacyPolicyActivity
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.settings.screen.help.SettingsHelpOverviewScreen
import velrato.android.virtuagym.presentation.screen.settings.screen.help.SettingsHelpState
import velrato.android.virtuagym.presentation.screen.settings.screen.help.SettingsHelpViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens.NotificationOverviewScreen
import velrato.android.virtuagym.presentation.screen.settings.screen.training.DisplayDensityInteractor
import velrato.android.virtuagym.presentation.screen.settings.screen.training.SettingsTrainingViewModel

/**
 * The settings: an overview of the account, notification, training and help settings, each a
 * destination of this host; account, notifications and training hold hosts of their own routes.
 * extra_settings_route (a FitnessSettingScreenRoutes route) opens that settings flow over the overview.
 */
class FitnessSettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        // The extra is used only on first creation. After recreation startRoute is null, so the
        // route is not pushed again on top of the restored back stack.
        val startRoute = intent.getStringExtra(EXTRA_ROUTE).takeIf { savedInstanceState == null }
        setContent {
            FitnessAppTheme { SettingsNavHost(startRoute) }
        }
    }

    @Composable
    private fun SettingsNavHost(startRoute: String?) {
        val common = CommonInjector.commonComponent
        val prefs = VelratoAppBase.prefs
        // The parent controller is passed to the inner flows' back actions, which is how they
        // return to the overview.
        val parentController = rememberNavController()
        // OVERVIEW is always the start destination, so a route from the intent is pushed above it
        // and back returns to the overview.
        NavHost(parentController, FitnessSettingScreenRoutes.OVERVIEW.route) {
            composable(FitnessSettingScreenRoutes.OVERVIEW.route) { SettingsOverview(parentController) }
            composable(FitnessSettingScreenRoutes.ACCOUNT.route) {
                // A viewModel created inside a destination is scoped to that back stack entry, so
                // the model lives as long as the account flow stays on the stack.
                val model = viewModel { AccountSettingsViewModel(prefs) }
                val controller = rememberNavController()
                NavHost(controller, AccountRoutes.ACCOUNT_DETAILS.route) {
                    composable(AccountRoutes.ACCOUNT_DETAILS.route) {
                        // Privacy policy and account deletion open separate activities; logging
                        // out calls finishAffinity, which finishes this activity and those below
                        // it in the task.
                        AccountSettingsScreen(
                            viewModel = model,
                            onBackPressed = BackNavigationAction(controller, parentController, 0),
                            onPrivacyPolicy = {
                                startActivity(
                                    Intent(this@FitnessSettingsActivity, PrivacyPolicyActivity::class.java)
                                        .putExtra(PrivacyPolicyActivity.EXTRA_URL, getString(R.string.privacy_policy_url))
                                        .putExtra(PrivacyPolicyActivity.EXTRA_TITLE, getString(R.string.privacy_policy))
                                )
                            },
                            onDeleteAccount = { startActivity(Intent(this@FitnessSettingsActivity, DeleteAccountActivity::class.java)) },
                            onLoggedOut = { finishAffinity() },
                        )
                    }
                }
            }
            composable(FitnessSettingScreenRoutes.NOTIFICATIONS.route) {
                // One model per visit is shared by the overview and the four category screens
                // below, so changes made on one screen are seen on the others.
                val model = viewModel {
                    FitnessSettingsNotificationViewModel(
                        prefs, common.userDetails, NotificationManagerCompat.from(this@FitnessSettingsActivity),
                        ExternalActionHandler(this@FitnessSettingsActivity)
                    )
                }
                val controller = rememberNavController()
                NavHost(controller, NotificationRoutes.OVERVIEW.route) {
                    composable(NotificationRoutes.OVERVIEW.route) {
                        NotificationOverviewScreen(model, controller, BackNavigationAction(controller, parentController, 1))
                    }
                    composable(NotificationRoutes.ACTIVITY.route) { ActivityNotificationRoute(model, controller)(this, it) }
                    composable(NotificationRoutes.SCHEDULE.route) { ScheduleNotificationRoute(model, controller)(this, it) }
                    composable(NotificationRoutes.GOALS.route) { GoalsNotificationRoute(model, controller)(this, it) }
                    composable(NotificationRoutes.SOCIAL.route) { SocialNotificationRoute(model, controller)(this, it) }
                }
            }
            composable(FitnessSettingScreenRoutes.TRAINING.route) {
                val model = viewModel { SettingsTrainingViewModel(prefs, DisplayDensityInteractor(prefs)) }
                val controller = rememberNavController()
                NavHost(controller, TrainingRoutes.OVERVIEW.route) {
                    composable(TrainingRoutes.OVERVIEW.route) {
                        // Besides the parent controller, the training overview also receives the
                        // activity's finish and its own parent route.
                        TrainingOverviewRoute(model, controller, FitnessSettingScreenRoutes.TRAINING, ::finish, parentController)(this, it)
                    }
                    composable(TrainingRoutes.COACH.route) { TrainingCoachRoute(controller, model)(this, it) }
                    composable(TrainingRoutes.TRAINING_VIEW.route) { TrainingViewRoute(controller, model)(this, it) }
                }
            }
            composable(FitnessSettingScreenRoutes.HELP.route) {
                val model = viewModel {
                    SettingsHelpViewModel(
                        SettingsHelpState(), ClubRepository(common.userDetails, prefs), common.userDetails, common.resourceRetriever,
                        ExternalActionHandler(this@FitnessSettingsActivity), getString(R.string.app_name)
                    )
                }
                // Help has no inner host, so back pops the parent controller straight to the
                // overview.
                SettingsHelpOverviewScreen(model, common.analyticsInteractor) { parentController.popBackStack() }
            }
        }
        // Keyed on startRoute, so this runs once after the first composition, when the graph set
        // above exists, and not on recompositions. With null, nothing is pushed. A route the
        // parent graph does not contain makes navigate throw.
        LaunchedEffect(startRoute) {
            startRoute?.let { parentController.navigate(it) }
        }
    }

    @Composable
    private fun SettingsOverview(parentController: NavHostController) {
        // open(route) returns the click handler a row gets, so each row navigates to its own
        // destination in the parent host.
        val open = { route: FitnessSettingScreenRoutes -> { parentController.navigate(route.route) } }
        // The overview is the root destination, so its back button finishes the activity.
        Scaffold(
            containerColor = colorResource(R.color.gray_light2),
            topBar = { VgTopAppBar(title = stringResource(R.string.settings_title), onBackClick = ::finish) }
        ) { paddingValues ->
            Column(modifier = Modifier.padding(paddingValues).padding(top = dimensionResource(R.dimen.padding_4u))) {
                // Rows appear in this order, and each pairs a title string with the parent route
                // it opens.
                SettingsListCard(
                    listOf(
                        R.string.account to FitnessSettingScreenRoutes.ACCOUNT,
                        R.string.notifications to FitnessSettingScreenRoutes.NOTIFICATIONS,
                        R.string.workout_coach_settings_title to FitnessSettingScreenRoutes.TRAINING,
                        R.string.help to FitnessSettingScreenRoutes.HELP,
                    ).map { (title, route) -> SettingsOption(title, VirtuagymTypography.bodyMedium, open(route), { TrailingIcon() }) }
                )
            }
        }
    }

    companion object {
        /**
         * The value must be one of the FitnessSettingScreenRoutes route strings; it is read only
         * on first creation.
         */
        const val EXTRA_ROUTE = "extra_settings_route"
    }
}
