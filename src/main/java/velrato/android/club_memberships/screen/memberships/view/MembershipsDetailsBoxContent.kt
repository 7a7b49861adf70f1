/*
 * Draws the membership details screen inside a BoxWithConstraints. The class takes the screen
 * state, view model, sheet state, coroutine scope and formatting helpers in its constructor and
 * has one composable extension on the box scope, so the caller builds it and then invokes it
 * there. On each composition it first passes these to DisplayBottomSheet. It then shows a centered
 * loader while loading, or a scrolling column when a membership is present. When neither holds,
 * only the sheet is drawn.
 */
package velrato.android.club_memberships.screen.memberships.view

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import velrato.android.club_memberships.R
import velrato.android.club_memberships.screen.memberships.model.MembershipsDetailsState
import velrato.android.club_memberships.screen.memberships.model.MembershipsDetailsViewModel
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.extensions.formattedStringResource
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.loader.BrandAwareLoader
import velrato.android.compose.theme.VirtuagymTypography as appTypography
import kotlinx.coroutines.CoroutineScope

/**
 * Content of the BoxWithConstraints in MembershipsDetailsScreen.
 */
@Suppress("UNNECESSARY_NOT_NULL_ASSERTION")
internal class MembershipsDetailsBoxContent(
    private val detailsState: MembershipsDetailsState,
    private val viewModel: MembershipsDetailsViewModel,
    private val sheetState: SheetState,
    private val coroutineScope: CoroutineScope,
    private val lifecycle: Lifecycle,
    private val fragmentManager: FragmentManager,
    private val dateFormatter: DateFormatter,
    private val canEndMembership: Boolean,
    private val canPauseMembership: Boolean,
    private val scrollState: ScrollState,
    private val userId: Long
) {

    /**
     * Declared on BoxWithConstraintsScope so maxHeight from the enclosing box is available for
     * sizing the loader; it must be called from inside that scope.
     */
    @Composable
    fun BoxWithConstraintsScope.invoke() {
        // Called before the loading check, so the bottom sheet is composed in every state,
        // including while loading and when no membership exists.
        DisplayBottomSheet(
            state = detailsState,
            viewModel = viewModel,
            bottomSheetState = sheetState,
            scope = coroutineScope,
            lifecycle = lifecycle,
            fragmentManager = fragmentManager,
            dateFormatter = dateFormatter,
            canEndMembership = canEndMembership,
            canPauseMembership = canPauseMembership
        )

        // Loading takes precedence over data: if isLoading is true, the loader shows even when a
        // membership is already set.
        if (detailsState.isLoading) {
            // Giving the box the full maxHeight centers the loader vertically in the available
            // space instead of at the top.
            Box(
                modifier = Modifier
                    .height(maxHeight)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // The loader takes its color from primaryColor(), the same tint passed to the
                // details card and billing link below.
                BrandAwareLoader(color = primaryColor())
            }
        } else if (detailsState.membership != null) {
            // Reads the membership once into a local, so the rest of the block uses one non-null
            // value after the null check above.
            val membership = detailsState.membership!!

            // This column scrolls through the shared scrollState, which the caller owns, so the
            // scroll position lives outside this class.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(scrollState)
                    .padding(horizontal = keyline1()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The status label text and color both come from resources on membership.status,
                // and the text is upper-cased with the current locale.
                Text(
                    text = stringResource(id = membership.status.nameResId).toUpperCase(Locale.current),
                    color = colorResource(id = membership.status.colorResId),
                    textAlign = TextAlign.Start,
                    style = appTypography.bodySmall.copy(
                        fontWeight = FontWeight.Bold
                    )
                )
                // The membership name is the largest text on the screen, spaced below the status
                // label by contentSpacing().
                Text(
                    text = membership.name,
                    modifier = Modifier
                        .padding(top = contentSpacing()),
                    color = colorResource(R.color.color_text_high_emphasis),
                    textAlign = TextAlign.Start,
                    style = appTypography.displaySmall.copy(
                        fontWeight = FontWeight.Bold
                    )
                )
                // Each credit entry goes on its own line; for example, two credits give two lines,
                // and an empty list gives an empty text.
                Text(
                    text = membership.credits.joinToString(separator = "\n"),
                    modifier = Modifier
                        .padding(top = labelSpacing()),
                    color = colorResource(R.color.color_text_medium_emphasis),
                    textAlign = TextAlign.Start,
                    style = appTypography.bodyMedium
                )
                // The pause notice appears only when at least one pause exists, and only the first
                // pause in the list is shown.
                if (membership.pauses.isNotEmpty()) {
                    val pause = membership.pauses.first()
                    val startDate = pause.startDate
                    // A pause with no end date shows the contract end date as its end instead.
                    val endDate = pause.endDate ?: membership.contractEndDate
                    // Both texts fill the named "start_date" and "end_date" placeholders
                    val pauseText = if (startDate.isInPast()) {
                        // When isInPast() is true for the start date, this text is used; otherwise
                        // the one below is used. Both get the same two dates, formatted in the
                        // same hyphenated pattern with inTimeZone set.
                        formattedStringResource(
                            2131953556,
                            mapOf(
                                "start_date" to dateFormatter.format(
                                    timestamp = startDate,
                                    dateFormat = DateFormatter.DateFormat._01_01_1970_HYPHENATED,
                                    inTimeZone = true
                                ),
                                "end_date" to dateFormatter.format(
                                    timestamp = endDate,
                                    dateFormat = DateFormatter.DateFormat._01_01_1970_HYPHENATED,
                                    inTimeZone = true
                                )
                            )
                        )
                    } else {
                        // Used when the pause start is not in the past, with the same start and
                        // end values as the branch above.
                        formattedStringResource(
                            2131953562,
                            mapOf(
                                "start_date" to dateFormatter.format(
                                    timestamp = startDate,
                                    dateFormat = DateFormatter.DateFormat._01_01_1970_HYPHENATED,
                                    inTimeZone = true
                                ),
                                "end_date" to dateFormatter.format(
                                    timestamp = endDate,
                                    dateFormat = DateFormatter.DateFormat._01_01_1970_HYPHENATED,
                                    inTimeZone = true
                                )
                            )
                        )
                    }
                    // The pause notice sits on a flat card with a yellow tint, rounded by 8dp and
                    // without elevation, which sets it apart from the raised details card below.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = keyline1()),
                        shape = RoundedCornerShape(8.dp),
                        colors = CardDefaults.cardColors(colorResource(id = R.color.color_yellow_tint)),
                        elevation = CardDefaults.cardElevation(0.dp)
                    ) {
                        // Builds a MembershipsDetailsCardText for the pause text and invokes it
                        // with the card's content scope as its argument.
                        MembershipsDetailsCardText(pauseText)(this)
                    }
                }
                // The main details card uses the surface color, plus corner radius and elevation
                // values from dimension resources.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = keyline1()),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.fitic_corner_radius)),
                    colors = CardDefaults.cardColors(containerColor = colorResource(R.color.color_surface)),
                    elevation = CardDefaults.cardElevation(
                        dimensionResource(id = R.dimen.fitic_offset_elevation)
                    )
                ) {
                    // Receives the whole detailsState rather than only the membership, along with
                    // the formatter, view model and primary tint.
                    MembershipDetailsCardContent(
                        state = detailsState,
                        dateFormatter = dateFormatter,
                        viewModel = viewModel,
                        tint = primaryColor()
                    )
                }
                Row(
                    modifier = Modifier
                        .padding(top = contentSpacing()),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Billing information text, centered in a row below the card.
                    BillingInfoText(
                        onInvoicesClick = remember(viewModel) {
                            // Remembered by viewModel, so the same BackClickAction instance is
                            // reused across recompositions until the view model changes.
                            BackClickAction(viewModel)
                        },
                        color = primaryColor()
                    )
                }
                // Adds space the height of the navigation bar at the end of the column, so the
                // last content can scroll clear of the bar.
                Spacer(modifier = Modifier.navigationBarsPadding())
            }
        }
    }
}
