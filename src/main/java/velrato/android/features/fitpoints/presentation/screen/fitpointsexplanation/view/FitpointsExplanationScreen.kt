/*
 * Builds the fitpoints explanation screen in Compose: a screen entry point gets state from a view
 * model and passes it, with two callbacks, to a stateless content composable. The content is a
 * scrolling column of headings and paragraphs, a clickable card and one row per heart rate zone.
 * The state's connection flag picks both the status paragraph and the card label. One remembered
 * scroll state is shared by the column and the top bar, and the bar shows elevation only after the
 * content has scrolled.
 */
package velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.features.fitpoints.R
import velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.model.FitpointsExplanationState
import velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.model.FitpointsExplanationViewModel
import velrato.android.features.heartrate.domain.model.HeartRateZone

/**
 * Renders the whole screen from the given state and has no state of its own apart from scroll
 * position. Because of that it can be previewed or tested by passing a state and two lambdas
 * directly.
 */
@Composable
public fun FitpointsExplanationContent(
    state: FitpointsExplanationState,
    closeScreenAction: () -> Unit,
    exploreCardAction: () -> Unit,
) {
    // The accent color is read once here and passed down as a plain Color, so the card does not
    // have to look it up itself.
    val exploreCardAccentColor = accentColor()
    // Remembered so the scroll position survives recomposition. The same instance drives both the
    // column's scrolling and the top bar's elevation check below.
    val scrollState = rememberScrollState()
    // The top bar is elevated only when scrollState.value > 0: at the top (0) it is flat, and
    // after one pixel of scroll it lifts. The scaffold's inner padding is applied to the column
    // before the horizontal padding and the scroll modifier, so content starts below the bar.
    Scaffold(
        topBar = {
            VgTopAppBar(
                title = stringResource(R.string.fitpoints_info_title),
                navigationIconResId = R.drawable.ic_close,
                onBackClick = closeScreenAction,
                isElevated = scrollState.value > 0,
                centerTitle = false
            )
        },
        containerColor = colorResource(R.color.grey_extra_light),
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(padding)
                .padding(horizontal = dimensionResource(R.dimen.padding_default))
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Text(
                modifier = Modifier
                    .padding(top = dimensionResource(R.dimen.padding_default)),
                fontWeight = FontWeight.Bold,
                text = stringResource(R.string.fitpoints_info_what_title),
                style = virtuagymTypography.headlineLarge,
                color = colorResource(R.color.grey_darker)
            )
            Text(
                modifier = Modifier
                    .padding(vertical = dimensionResource(R.dimen.padding_small)),
                text = stringResource(R.string.fitpoints_info_what_description),
                style = virtuagymTypography.bodyLarge,
                color = colorResource(R.color.grey_darker),
            )

            Text(
                modifier = Modifier
                    .padding(top = dimensionResource(R.dimen.padding_default)),
                fontWeight = FontWeight.Bold,
                text = stringResource(R.string.fitpoints_info_connections_title),
                style = virtuagymTypography.headlineLarge,
            )
            // The paragraph depends on state.isConnected, and the same flag is passed to the card
            // below, so the explanation and the call to action always match.
            Text(
                modifier = Modifier
                    .padding(vertical = dimensionResource(R.dimen.padding_small)),
                text = if (state.isConnected) {
                    stringResource(R.string.fitpoints_info_connection_connected)
                } else {
                    stringResource(R.string.fitpoints_info_connection_disconnected)
                },
                style = virtuagymTypography.bodyLarge,
                color = colorResource(R.color.grey_darker)
            )

            // Tapping the card calls exploreCardAction unchanged, with no check of connection
            // state. The caller decides what happens in each state.
            ExploreConnectionsCard(
                contentColor = exploreCardAccentColor,
                clickAction = exploreCardAction,
                isConnected = state.isConnected
            )

            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.padding_small)))

            Text(
                modifier = Modifier
                    .padding(top = dimensionResource(R.dimen.padding_default)),
                fontWeight = FontWeight.Bold,
                text = stringResource(R.string.fitpoints_info_heartreate_title),
                style = virtuagymTypography.headlineLarge,
                color = colorResource(R.color.grey_darker)
            )
            // The colon is added after the localized lookup so the paragraph reads as a lead-in to
            // the zone rows that follow.
            Text(
                modifier = Modifier
                    .padding(vertical = dimensionResource(R.dimen.padding_small)),
                text = stringResource(R.string.fitpoints_info_heartrate_description) + ":",
                style = virtuagymTypography.bodyLarge,
                color = colorResource(R.color.grey_darker)
            )

            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.padding_small)))

            // Each entry is destructured into a zone and its activity count, and rows appear in
            // the collection's iteration order. If the collection is empty, no rows are drawn but
            // the spacers around the list still are.
            state.heartRateZones.forEach { (zone, activitiesCount) ->
                HeartRateZoneRow(
                    zone = zone,
                    activitiesCount = activitiesCount
                )
                // This spacer follows every row, including the last. The final row therefore gets
                // this gap plus the larger bottom spacer.
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.padding_small)))
            }

            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_default)))
        }
    }
}

/**
 * Draws one zone as a rounded card-colored strip: a colored marker, the zone's localized name and
 * the activity count pushed to the right end.
 */
@Composable
public fun HeartRateZoneRow(zone: HeartRateZone, activitiesCount: Int) {
    // The background comes before the padding in the chain, so the rounded background also fills
    // the vertical padding area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = colorResource(R.color.card_background),
                shape = RoundedCornerShape(dimensionResource(R.dimen.card_radius))
            )
            .padding(vertical = dimensionResource(R.dimen.padding_default)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // A leading spacer stands in for start padding, because the row itself has only vertical
        // padding.
        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.padding_default)))
        // A 40×20 dp marker with a 10 dp corner radius, half its height, so both ends are fully
        // round. Its fill comes from the zone's color resource.
        Box(
            modifier = Modifier
                .width(40.dp)
                .height(20.dp)
                .background(color = colorResource(zone.colorResId), shape = RoundedCornerShape(10.dp))
        )
        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.padding_small)))
        // Weight 1f takes all leftover width, which pushes the count text to the row's end even
        // when the name is short.
        Text(
            modifier = Modifier.weight(1f),
            text = stringResource(zone.nameResId),
            color = colorResource(R.color.grey_darker),
            style = virtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold),
        )
        // Built as number, space, label. For example, 3 gives "3 " followed by the localized
        // label. The label is the same whatever the count, so there is no plural handling.
        Text(
            modifier = Modifier.padding(end = dimensionResource(R.dimen.padding_default)),
            text = "$activitiesCount ${stringResource(R.string.fitpoints_info_activities_count)}",
            color = colorResource(R.color.grey_darker),
            style = virtuagymTypography.bodyMedium,
        )
    }
}

/**
 * A full-width white card with no border, whose whole surface is clickable. Its label and icon
 * share the passed-in content color.
 */
@Composable
public fun ExploreConnectionsCard(contentColor: Color, clickAction: (() -> Unit), isConnected: Boolean) {
    Card(
        onClick = clickAction,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        shape = RoundedCornerShape(dimensionResource(R.dimen.card_radius)),
        colors = CardDefaults.cardColors(Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = dimensionResource(id = R.dimen.card_elevation)),
        border = null
    ) {
        Row(
            modifier = Modifier.padding(keyline1()),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label switches between the explore text when connected and the connect text when
            // not. Weight 1f keeps the icon at the far end.
            Text(
                modifier = Modifier.weight(1f),
                color = contentColor,
                text = if (isConnected) stringResource(R.string.fitpoints_info_connections_explore) else stringResource(R.string.fitpoints_info_connection_connect),
                style = virtuagymTypography.bodyMedium.copy(fontWeight = FontWeight.Bold)
            )
            // A null content description marks the icon as decorative, so screen readers announce
            // only the label.
            Icon(
                modifier = Modifier
                    .size(16.dp),
                painter = painterResource(R.drawable.ic_fitpoints),
                tint = contentColor,
                contentDescription = null
            )

        }
    }
}

/**
 * Connects the view model to the stateless content. It reads state through collectState() and
 * forwards both navigation callbacks unchanged.
 */
@Composable
public fun FitpointsExplanationScreen(
    viewModel: FitpointsExplanationViewModel,
    closeScreenAction: () -> Unit,
    exploreCardAction: () -> Unit,
) {
    FitpointsExplanationContent(
        state = viewModel.collectState(),
        closeScreenAction = closeScreenAction,
        exploreCardAction = exploreCardAction
    )
}
