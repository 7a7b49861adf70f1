/*
 * Renders the notifications settings page as a composable. It reads page state from the view
 * model, shows a master toggle card and, while notifications are enabled, a second card of links
 * built by SettingsNavigationAction. Toggle and prompt clicks go to the view model. A lifecycle
 * observer turns resume and pause events into viewModel.onResume and viewModel.onPause calls. A
 * remembered flag, firstResumeComplete, is shared by the observer and the UI: it holds back the
 * first pause callback and decides whether the prompt text under the toggle is shown.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavHostController
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.compose.trailing.TrailingCheckbox
import velrato.android.settings.models.SettingsOption
import velrato.android.settings.reusable_components.SettingsListCard
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.settings.SettingsNavigationAction
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import java.util.ArrayList

/**
 * The annotation requires API level S or higher, so any caller must either be annotated the same
 * way or check the SDK version before invoking this composable.
 */
@RequiresApi(Build.VERSION_CODES.S)
@Composable
fun NotificationOverviewScreen(
    viewModel: FitnessSettingsNotificationViewModel,
    navController: NavHostController,
    onBackPressed: () -> Unit,
) {
    // The state is read again on every recomposition, and the click lambdas below capture the
    // values from the composition in which they were created, such as the current
    // notificationsEnabled.
    val pageState = viewModel.collectState()
    val scrollState = rememberScrollState()
    val lifecycleOwner = LocalLifecycleOwner.current
    val activeTintColor = primaryColor()
    // The initial value is taken once, when the flag is first remembered, so a later change to
    // hasNotificationPermission does not reset it. For example, starting without permission gives
    // false, and the flag only turns true at the first ON_PAUSE.
    val firstResumeComplete = remember { mutableStateOf(pageState.hasNotificationPermission) }
    // Keyed on the lifecycle owner, so if the owner changes, the old observer is disposed and a
    // new one is registered on the new owner's lifecycle.
    DisposableEffect(lifecycleOwner) {
        // When added to a lifecycle that is already resumed, an androidx LifecycleEventObserver is
        // sent the catch-up events up to ON_RESUME, so onResume also runs right after
        // registration.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // This runs on every resume, with no check of the flag, unlike the pause branch
                // below.
                viewModel.onResume()
            }
            // The pause handling depends on the flag. If the flag started true, because permission
            // was already granted, every pause calls onPause. If it started false, the first pause
            // calls nothing.
            if (event == Lifecycle.Event.ON_PAUSE && firstResumeComplete.value) {
                viewModel.onPause()
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                // The first pause only flips the flag. This also hides the prompt text, because
                // the additional content below is shown only while the flag is false.
                firstResumeComplete.value = true
            }
        }
        // The observer is registered inside the effect so that it is tied to the effect's
        // lifetime.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            // Removing the observer on dispose stops view model calls after the screen leaves
            // composition or the owner key changes.
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // The top bar becomes elevated as soon as the scroll offset is above zero. For example, a
    // one-pixel scroll elevates it, and returning to the top removes the elevation.
    Scaffold(
        containerColor = colorResource(id = R.color.gray_light2),
        topBar = {
            val isTopAppBarScrolled = scrollState.value > 0
            VgTopAppBar(
                title = stringResource(id = R.string.notifications),
                onBackClick = onBackPressed,
                isElevated = isTopAppBarScrolled
            )
        }
    ) { paddingValues ->
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(paddingValues)
                .padding(top = dimensionResource(id = R.dimen.padding_4u))
        ) {
            // The master toggle can be changed two ways. Tapping the row sends the negation of the
            // last composed notificationsEnabled. The checkbox listener forwards the checkbox's
            // own new value. Both paths end in toggleNotifications.
            SettingsListCard(
                listOf(
                    SettingsOption(
                        titleId = R.string.allow_notifications,
                        titleTextStyle = VirtuagymTypography.bodyMedium,
                        navigationAction = { viewModel.toggleNotifications(!pageState.notificationsEnabled) },
                        trailingIcon = {
                            TrailingCheckbox(
                                null,
                                isChecked = pageState.notificationsEnabled,
                                primaryColor = activeTintColor,
                                backgroundColor = colorResource(
                                    id = R.color.gray_light4
                                ),
                                checkboxListeners = { viewModel.toggleNotifications(it) }
                            )
                        },
                        additionalContent = {
                            if (!firstResumeComplete.value) {
                                // Shown only until the first pause when the screen opened without
                                // permission. Tapping it calls enableNotifications rather than
                                // toggleNotifications.
                                Text(
                                    text = stringResource(id = R.string.permission_notifications_open_screen_option),
                                    modifier = Modifier
                                        .padding(dimensionResource(id = R.dimen.space_s))
                                        .clickable(
                                            interactionSource = remember { MutableInteractionSource() },
                                            indication = ripple()
                                        ) {
                                            viewModel.enableNotifications()
                                        },
                                    style = TextStyle(color = colorResource(id = R.color.text_purple_dark))
                                )
                            }
                        }
                    )
                )
            )

            // Gives vertical space between the master card and the optional sub-option card below.
            Spacer(Modifier.height(dimensionResource(id = R.dimen.padding_2u)))

            // When notifications are disabled, the second card and its navigation entries are left
            // out of the composition entirely.
            if (pageState.notificationsEnabled) {
                // Entries appear in the order they are added: income, calendar, community, then
                // marketing. Each one passes navController and a different integer to
                // SettingsNavigationAction.
                val menuOptions = ArrayList<SettingsOption>().apply {
                    // The income entry depends only on isIncomeEnabled.
                    if (pageState.isIncomeEnabled) {
                        add(
                            SettingsOption(
                                titleId = R.string.notifications_income,
                                titleTextStyle = VirtuagymTypography.bodyMedium,
                                navigationAction = SettingsNavigationAction(
                                    navController,
                                    2
                                ),
                                trailingIcon = {
                                    Icon(
                                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                                        contentDescription = null
                                    )
                                },
                            )
                        )
                    }

                    // Either calendar flag is enough to show the single calendar entry. Both flags
                    // being true still adds only one entry.
                    if (pageState.isCalendarEnabled || pageState.isSecondCalendarEnabled) {
                        add(
                            SettingsOption(
                                titleId = R.string.calendar,
                                titleTextStyle = VirtuagymTypography.bodyMedium,
                                navigationAction = SettingsNavigationAction(
                                    navController,
                                    3
                                ),
                                trailingIcon = {
                                    Icon(
                                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                                        contentDescription = null
                                    )
                                },
                            )
                        )
                    }

                    // The community entry is added only when isCommunityEnabled is set.
                    if (pageState.isCommunityEnabled) {
                        add(
                            SettingsOption(
                                titleId = R.string.notifications_community,
                                titleTextStyle = VirtuagymTypography.bodyMedium,
                                navigationAction = SettingsNavigationAction(
                                    navController,
                                    4
                                ),
                                trailingIcon = {
                                    Icon(
                                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                                        contentDescription = null
                                    )
                                },
                            )
                        )
                    }

                    // This entry has no condition, so whenever notifications are enabled the card
                    // holds at least one option and at most four.
                    add(
                        SettingsOption(
                            titleId = R.string.type_marketing_plural,
                            titleTextStyle = VirtuagymTypography.bodyMedium,
                            navigationAction = SettingsNavigationAction(
                                navController,
                                5
                            ),
                            trailingIcon = {
                                Icon(
                                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                                    contentDescription = null
                                )
                            },
                        )
                    )
                }
                // The list is rebuilt on each recomposition of this branch, so flag changes in
                // pageState directly add or remove entries.
                SettingsListCard(
                    options = menuOptions
                )
            }
        }
    }
}
