/*
 * Draws a full-screen overlay that replaces the GPS tracking map when no map can be shown, and
 * offers one action button. It reads the location permission state from the view model and the
 * ongoing-session flag from the tracking service's shared session state. These two inputs pick the
 * icon, title, description, button label and click behaviour. The outer Box catches all touches,
 * the inner Box paints the background, and a centred Column stacks the content. In dark mode the
 * colours are inverted and a bottom notice is added.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.zIndex
import velrato.android.compose.button.RoundedActionButton
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState.LocationPermissionState.DENIED
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState.LocationPermissionState.ONLY_APPROXIMATE_GRANTED
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState.LocationPermissionState.PERMANENTLY_DENIED
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState.LocationPermissionState.PRECISE_PERMANENTLY_DENIED
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel

@Composable
fun DisabledMapOverlay(
    model: GpsTrackingViewModel,
    isDarkMode: Boolean
) {
    // This cast requires the composable to be hosted directly in a GpsTrackerActivity. Any other
    // context, including a wrapper around that activity, throws a ClassCastException here.
    val activity = LocalContext.current as GpsTrackerActivity
    val viewState = model.collectState()
    // collectAsState subscribes to the service's session flow, so the overlay recomposes whenever
    // a session starts or stops. The flag picks the icon and is passed on to the click listener.
    val isOngoing = GpsTrackingSessionService.sessionState.collectAsState().value.isOngoing
    // Each of these four flags compares the same state against a different constant, so at most
    // one of them is true. Any state not named here leaves all four false.
    val requestDeniedPermission = viewState.locationPermissionState == DENIED
    val openAppPermissions = viewState.locationPermissionState == PERMANENTLY_DENIED
    val onlyApproximateGranted = viewState.locationPermissionState == ONLY_APPROXIMATE_GRANTED
    val preciseLocationPermissionDenied = viewState.locationPermissionState == PRECISE_PERMANENTLY_DENIED
    val primaryColor = primaryColor()

    // The source is remembered so the same instance survives recomposition. Together with
    // indication = null, the overlay consumes clicks without showing a ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // Swallows clicks so they don't reach the map underneath the overlay.
    Box(
        modifier = Modifier
            .zIndex(2f)
            .fillMaxSize()
            .clickable(
                interactionSource = interactionSource, indication = null,
                onClick = {}
            )
    ) {
        // Dark mode uses the foreground content colour as the background; light mode uses the rail
        // background colour.
        Box(
            modifier = Modifier
                .background(
                    if (isDarkMode) colorResource(R.color.content_fg_base)
                    else colorResource(R.color.bg_colour_rail)
                )
                .fillMaxSize()
        ) {
            Column(
                modifier = Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The icon depends only on the session flag, not on the permission state.
                Icon(
                    painter = if (!isOngoing) {
                        // Shown when no tracking session is ongoing; the low-battery variant below
                        // is shown during a session.
                        painterResource(id = R.drawable.ic_gps_tracking_off)
                    } else {
                        painterResource(id = R.drawable.ic_gps_tracking_off_with_low_battery)
                    },
                    contentDescription = stringResource(id = R.string.gps_tracking_icon_not_available_content_description),
                    modifier = Modifier
                        .width(dimensionResource(R.dimen.activity_detail_header_image_height))
                        .height(dimensionResource(R.dimen.activity_detail_header_image_height))
                        .padding(bottom = dimensionResource(R.dimen.margin_md)),
                    tint = primaryColor,
                )
                // ONLY_APPROXIMATE_GRANTED and PRECISE_PERMANENTLY_DENIED share the
                // precise-location title. Any unlisted state falls back to the generic disabled
                // title.
                val title = when (viewState.locationPermissionState) {
                    DENIED -> stringResource(id = R.string.gps_tracking_permission_denied_title)
                    ONLY_APPROXIMATE_GRANTED, PRECISE_PERMANENTLY_DENIED ->
                        stringResource(id = R.string.gps_tracking_precise_location_permission_denied_title)
                    PERMANENTLY_DENIED -> stringResource(id = R.string.gps_tracking_permission_permanently_denied_title)
                    else -> stringResource(id = R.string.gps_tracking_disabled_title)
                }
                // The title is always black or white depending on the theme. The description below
                // always uses the secondary line colour.
                Text(
                    text = title,
                    modifier = Modifier.padding(bottom = dimensionResource(R.dimen.margin_md)),
                    color = if (isDarkMode) Color.White else Color.Black,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center,
                    style = virtuagymTypography.bodyLarge
                )
                // This uses the same grouping as the title, so each state shows a matching title
                // and description. Unlisted states get the preview-not-available text.
                val description = when (viewState.locationPermissionState) {
                    DENIED -> stringResource(id = R.string.gps_tracking_permission_denied_description)
                    ONLY_APPROXIMATE_GRANTED, PRECISE_PERMANENTLY_DENIED ->
                        stringResource(id = R.string.gps_tracking_precise_permission_denied_description)
                    PERMANENTLY_DENIED -> stringResource(id = R.string.gps_tracking_permission_permanently_denied_description)
                    else -> stringResource(id = R.string.gps_tracking_preview_not_available)
                }
                Text(
                    text = description,
                    modifier = Modifier.padding(
                        start = dimensionResource(R.dimen.margin_lg),
                        end = dimensionResource(R.dimen.margin_lg),
                        bottom = dimensionResource(R.dimen.margin_md)
                    ),
                    color = colorResource(R.color.line_token_secondary),
                    textAlign = TextAlign.Center,
                    style = virtuagymTypography.bodyLarge
                )
                // ONLY_APPROXIMATE_GRANTED is not part of this condition, although it shares a
                // title with the precise-denied case. For example, ONLY_APPROXIMATE_GRANTED leaves
                // all three flags false and shows action_continue, while
                // PRECISE_PERMANENTLY_DENIED sets preciseLocationPermissionDenied and shows the
                // permission action label.
                val actionButtonText =
                    if (requestDeniedPermission || openAppPermissions || preciseLocationPermissionDenied) {
                        R.string.gps_tracking_permission_action_button
                    } else {
                        R.string.action_continue
                    }
                // The listener is rebuilt only when one of these keys changes; otherwise the same
                // lambda is kept across recompositions. The key list must match the arguments
                // passed below. If an argument is added without a matching key, the lambda keeps
                // its old captured value.
                val onClick = remember(
                    isOngoing,
                    model,
                    openAppPermissions,
                    preciseLocationPermissionDenied,
                    requestDeniedPermission,
                    onlyApproximateGranted,
                    activity
                ) {
                    createEnableGpsClickListener(
                        isOngoing,
                        model,
                        openAppPermissions,
                        preciseLocationPermissionDenied,
                        requestDeniedPermission,
                        onlyApproximateGranted,
                        activity
                    )
                }
                // The button is always enabled. Its colours swap between themes: in dark mode it
                // has a primary background with white text, and in light mode a white background
                // with primary text.
                RoundedActionButton(
                    modifier = Modifier.padding(top = dimensionResource(R.dimen.margin_md)),
                    backgroundColor = if (isDarkMode) primaryColor else Color.White,
                    textColor = if (isDarkMode) Color.White else primaryColor,
                    enabled = true,
                    textResId = actionButtonText,
                    textStyle = virtuagymTypography.bodySmall,
                    onClick = onClick
                )
            }
            // This bottom notice appears only in dark mode. It is aligned to the bottom centre,
            // and its bottom padding adds card_top_offset to margin_lg, so it sits higher than a
            // plain large margin would place it.
            if (isDarkMode) {
                Text(
                    text = stringResource(id = R.string.gps_tracking_preview_not_available_mapbox_copy),
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(
                            start = dimensionResource(R.dimen.margin_lg),
                            end = dimensionResource(R.dimen.margin_lg),
                            bottom = dimensionResource(R.dimen.card_top_offset) +
                                dimensionResource(R.dimen.margin_lg)
                        ),
                    color = colorResource(R.color.line_token_secondary),
                    textAlign = TextAlign.Center,
                    style = virtuagymTypography.bodySmall
                )
            }
        }
    }
}
