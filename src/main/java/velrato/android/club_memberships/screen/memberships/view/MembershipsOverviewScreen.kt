/*
 * Renders the memberships screen from the view model's collected state and shows exactly one of
 * four bodies: a full-height loader, one of two full-height empty states, or one card per
 * membership. The top bar's elevation follows the list's scroll position through a derived state.
 * Its back button finishes the hosting activity with the close animation. Tapping a card starts
 * the details activity for a result with a push-in transition.
 */
package velrato.android.club_memberships.screen.memberships.view

import android.content.Intent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import velrato.android.club_memberships.screen.memberships.MembershipDetailsActivity
import velrato.android.club_memberships.screen.memberships.MembershipsOverviewActivity
import velrato.android.club_memberships.screen.memberships.model.MembershipOverviewViewModel
import velrato.android.common.R
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.navigation.ActivityFinisher
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.compose.emptystate.OldEmptyState
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.setSystemBarsColor
import velrato.android.compose.loader.BrandAwareLoader
import velrato.android.compose.topbar.VgTopAppBar

@Composable
internal fun MembershipsOverviewScreen(
    viewModel: MembershipOverviewViewModel,
    dateFormatter: DateFormatter,
    highlightColor: Color,
    networkDetector: NetworkDetector,
) {
    val listState = rememberLazyListState()
    // The cast throws ClassCastException if this composable is hosted by any context other than
    // MembershipsOverviewActivity, so it must only be set as that activity's content.
    val activity = LocalContext.current as MembershipsOverviewActivity

    val state = viewModel.collectState()

    // Because the value is a derivedStateOf, the top bar recomposes only when showElevation()
    // changes its answer, not on every scroll pixel. remember keeps one derived state, bound to
    // the same listState, across recompositions.
    val headerHasElevation by remember {
        derivedStateOf { ListScrolledState(listState = listState).showElevation() }
    }

    // The status bar takes the elevated background colour and the navigation bar takes the plain
    // primary background, both with dark icons.
    setSystemBarsColor(
        statusBarColor = velrato.android.compose.R.color.background_primary_elevated,
        navigationBarColor = velrato.android.compose.R.color.background_primary,
        isLightIcons = false,
    )

    // statusBarsPadding keeps the top bar below the status bar. The content below uses only the
    // top inset of the Scaffold padding.
    Scaffold(
        modifier = Modifier.statusBarsPadding(),
        topBar = {
            VgTopAppBar(
                title = stringResource(id = R.string.title_memberships),
                isElevated = headerHasElevation,
                showBackButton = true,
                onBackClick = { activity.finish(ActivityFinisher.FinishAnimation.CLOSE) },
            )
        }
    ) { paddingValues ->
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = paddingValues.calculateTopPadding()),
            contentAlignment = Alignment.TopCenter,
        ) {
            // Every branch renders inside this one LazyColumn, so listState, and with it the
            // header elevation, stays bound while loading or empty.
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                state = listState,
            ) {
                // Branch order decides ties. Loading wins even if the list is already empty. An
                // empty list then shows one message when connected and another otherwise. For
                // example, isLoading false, no memberships and no connection falls through to the
                // third branch. The list branch keys items by contractNumber, and Compose throws
                // if two memberships share one.
                when {
                    state.isLoading -> item {
                        // maxHeight comes from BoxWithConstraints, so this single item fills the
                        // visible viewport and the loader sits vertically centred instead of at
                        // the top.
                        Box(
                            modifier = Modifier
                                .height(maxHeight)
                                .fillMaxWidth(),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The loader is tinted with the same highlight colour passed to the
                            // empty states.
                            BrandAwareLoader(color = highlightColor)
                        }
                    }

                    state.memberships.isEmpty() && networkDetector.isConnected -> item {
                        Box(
                            modifier = Modifier
                                .height(maxHeight)
                                .fillMaxWidth(),
                            contentAlignment = Alignment.Center,
                        ) {
                            // This message is shown only when the detector reports a connection
                            // and the loaded list is empty.
                            OldEmptyState(
                                text = stringResource(R.string.memberships_no_memberships_found),
                                iconResId = R.drawable.ic_no_membership_found,
                                highlightColor = highlightColor,
                            )
                        }
                    }

                    state.memberships.isEmpty() -> item {
                        Box(
                            modifier = Modifier
                                .height(maxHeight)
                                .fillMaxWidth(),
                            contentAlignment = Alignment.Center,
                        ) {
                            // This reached only when not loading, the list is empty and the
                            // detector reports no connection, so it uses a different text and
                            // icon.
                            OldEmptyState(
                                text = stringResource(R.string.signin_no_user_membership_found),
                                iconResId = R.drawable.ic_no_user_membership_found,
                                highlightColor = highlightColor,
                            )
                        }
                    }

                    else -> items(state.memberships, key = { it.contractNumber }) { membership ->
                        // Opens the details screen of the clicked membership
                        val onItemClick = {
                            val clubSettings = viewModel.state.value.clubSettings!!
                            val navigator = viewModel.navigator
                            val intent = Intent(navigator.activity, MembershipDetailsActivity::class.java)
                            intent.putExtra("extra_membership", membership)
                            intent.putExtra("extra_club_settings", clubSettings)
                            navigator.activity.startActivityForResult(intent, 47)
                            val transition = ActivityTransition.PUSH_IN_FROM_RIGHT
                            navigator.activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
                        }

                        // The click handler reads clubSettings from viewModel.state.value at tap
                        // time rather than from the captured state, and the !! throws if it is
                        // still null. It puts the membership and settings as extras, starts
                        // MembershipDetailsActivity with request code 47 on the navigator's
                        // activity, and applies the push-in-from-right transition. The card gets
                        // keyline1 side padding and contentSpacing below, with its id converted
                        // from contractDbId.
                        MembershipsDetailsCard(
                            modifier = Modifier
                                .padding(
                                    start = keyline1(),
                                    end = keyline1(),
                                    bottom = contentSpacing()
                                ),
                            membership = membership,
                            dateFormatter = dateFormatter,
                            id = membership.contractDbId.toLong(),
                            onClick = onItemClick
                        )
                    }
                }
            }
        }
    }
}
