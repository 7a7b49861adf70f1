/*
 * Renders the settings help screen. It reads state from SettingsHelpViewModel and shows a loader
 * while the club is loading, then a card of four help options that each call the view model's
 * feedback email. A lifecycle observer reports a screen view to analytics on every resume. The top
 * bar's back button depends on the scroll state it shares with the content column. Beyond the
 * remembered scroll position, loading and email handling live in the view model.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.help

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.loader.BrandAwareLoader
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.settings.models.SettingsOption
import velrato.android.settings.reusable_components.SettingsListCard
import velrato.android.virtuagym.R

@Composable
fun SettingsHelpOverviewScreen(
    viewModel: SettingsHelpViewModel,
    analyticsInteractor: AnalyticsInteractor,
    onBackPressed: () -> Unit,
) {
    // One scroll state is shared by the column's verticalScroll and the top bar, so scrolling the
    // content is what reveals the back button.
    val scrollState = rememberScrollState()
    val lifecycleOwner = LocalLifecycleOwner.current

    // This state drives the switch between the loader and the option list below.
    val state = viewModel.collectState()
    val primaryColor = primaryColor()

    // Keyed on the lifecycle owner, so a new owner disposes the old observer and registers a fresh
    // one; onDispose removes it, so the screen stops tracking once it leaves composition.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Runs on every ON_RESUME, so coming back to this screen logs a new view; an
                // observer added while the owner is already resumed is brought up to that state
                // and receives ON_RESUME at once.
                analyticsInteractor.trackScreen(AnalyticsScreen.SETTINGS_HELP)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // showBackButton is true only after scrolling: at scroll value 0 the back button is hidden,
    // and at any positive offset it appears.
    Scaffold(
        containerColor = colorResource(id = R.color.ui_grey_bg),
        topBar = {
            VgTopAppBar(
                title = stringResource(id = R.string.help),
                showBackButton = scrollState.value > 0,
                onBackClick = { onBackPressed() }
            )
        }
    ) {
        // Scaffold's content padding, applied on top of the system bar paddings and before the
        // default top margin.
        val paddingValues = it
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(paddingValues)
                .padding(top = dimensionResource(id = R.dimen.default_margin)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // isLoading is set in the view model's init and cleared when the club fetch completes,
            // so the options only appear after that.
            if (state.isLoading) {
                BrandAwareLoader(color = primaryColor)
            } else {
                // The first option passes true and the other three pass false to
                // sendFeedbackEmail, which picks a bug subject or a feature request subject; the
                // trailing arrow icons have no content description.
                SettingsListCard(
                    listOf(
                        SettingsOption(
                            titleId = R.string.offline_trouble_workout,
                            titleTextStyle = VirtuagymTypography.bodyMedium,

                            navigationAction = { viewModel.sendFeedbackEmail(true) },
                            trailingIcon = {
                                Icon(
                                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                                    contentDescription = null
                                )
                            }
                        ), SettingsOption(
                            titleId = R.string.improve_virtuagym,
                            titleTextStyle = VirtuagymTypography.bodyMedium,

                            navigationAction = { viewModel.sendFeedbackEmail(false) },
                            trailingIcon = {
                                Icon(
                                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                                    contentDescription = null
                                )
                            }
                        ), SettingsOption(
                            titleId = R.string.faq,
                            titleTextStyle = VirtuagymTypography.bodyMedium,

                            navigationAction = { viewModel.sendFeedbackEmail(false) },
                            trailingIcon = {
                                Icon(
                                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                                    contentDescription = null
                                )
                            }
                        ), SettingsOption(
                            titleId = R.string.contact_us,
                            titleTextStyle = VirtuagymTypography.bodyMedium,

                            navigationAction = { viewModel.sendFeedbackEmail(false) },
                            trailingIcon = {
                                Icon(
                                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                                    contentDescription = null
                                )
                            }
                        )
                    )
                )
            }
        }
    }
}
