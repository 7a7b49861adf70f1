/*
 * Builds the four notification category screens from one private composable. Each public function
 * passes in a title, the NotificationType values it lists and an optional description. All screens
 * use the shared FitnessSettingsNotificationViewModel they are given: ticking a box changes only
 * the model's state, and the model writes it to preferences when the screen pauses. Back goes
 * through SettingsNavigationAction with the inner controller.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavHostController
import velrato.android.compose.extensions.onLifecycleEvent
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.compose.trailing.TrailingCheckbox
import velrato.android.settings.models.SettingsOption
import velrato.android.settings.reusable_components.BottomDescription
import velrato.android.settings.reusable_components.SettingsListCard
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.settings.SettingsNavigationAction
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.NotificationType

/**
 * Each of these wrappers only fixes the title, the kinds and the description; to move a kind to
 * another screen, move it between these lists.
 */
@Composable
fun activityNotificationScreen(model: FitnessSettingsNotificationViewModel, controller: NavHostController) =
    NotificationTypesScreen(
        model, controller, R.string.notifications_income,
        listOf(NotificationType.INCOME_PAYMENTS, NotificationType.INCOME_INVOICES), R.string.notifications_activity_description
    )

@Composable
fun scheduleNotificationScreen(model: FitnessSettingsNotificationViewModel, controller: NavHostController) =
    NotificationTypesScreen(
        model, controller, R.string.calendar,
        listOf(NotificationType.CALENDAR_REMINDERS, NotificationType.CALENDAR_CHANGES), R.string.notifications_schedule_description
    )

@Composable
fun goalsNotificationScreen(model: FitnessSettingsNotificationViewModel, controller: NavHostController) =
    NotificationTypesScreen(
        model, controller, R.string.notifications_community,
        listOf(NotificationType.COMMUNITY_LIKES, NotificationType.COMMUNITY_COMMENTS), R.string.notifications_goals_description
    )

/**
 * One kind and no description, so no text appears under the list.
 */
@Composable
fun socialNotificationScreen(model: FitnessSettingsNotificationViewModel, controller: NavHostController) =
    NotificationTypesScreen(model, controller, R.string.type_marketing_plural, listOf(NotificationType.MARKETING_NEWS), null)

/** One notification category: a checkbox for each of its kinds; the choices are kept when the screen is left. */
@Composable
private fun NotificationTypesScreen(
    model: FitnessSettingsNotificationViewModel,
    controller: NavHostController,
    @StringRes title: Int,
    types: List<NotificationType>,
    @StringRes description: Int?,
) {
    // Both the checkboxes and the row taps below compare against this state's enabledTypes.
    val state = model.collectState()
    // The model's onPause writes the main switch and every kind to prefs, not only this screen's
    // kinds; without this call the choices made here would not be stored.
    onLifecycleEvent(Lifecycle.Event.ON_PAUSE) { model.onPause() }
    Scaffold(
        containerColor = colorResource(id = R.color.gray_light2),
        topBar = { VgTopAppBar(title = stringResource(title), onBackClick = SettingsNavigationAction(controller, 0)) }
    ) { paddingValues ->
        Column(modifier = Modifier.padding(paddingValues).padding(top = dimensionResource(id = R.dimen.padding_4u))) {
            // Row taps and checkbox taps both go to toggleNotificationType: the row flips the
            // current value, while the checkbox passes its new value.
            SettingsListCard(
                types.map { type ->
                    SettingsOption(
                        titleId = type.titleResId,
                        titleTextStyle = VirtuagymTypography.bodyMedium,
                        navigationAction = { model.toggleNotificationType(type, type !in state.enabledTypes) },
                        trailingIcon = {
                            TrailingCheckbox(
                                null,
                                isChecked = type in state.enabledTypes,
                                primaryColor = primaryColor(),
                                backgroundColor = colorResource(R.color.background_elevation_1),
                                checkboxListeners = { model.toggleNotificationType(type, it) }
                            )
                        }
                    )
                }
            )
            // A null description shows nothing below the list.
            description?.let { BottomDescription(stringResource(it)) }
        }
    }
}
