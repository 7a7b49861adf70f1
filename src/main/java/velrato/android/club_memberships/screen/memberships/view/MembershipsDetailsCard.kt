/*
 * Renders one club membership as a clickable white card, with content stacked top to bottom. The
 * first row shows the upper-cased status label in its status colour, with a small grey icon at the
 * right edge. Below it come the membership name, an add-ons line when there are any, and the
 * contract dates. All text is read from the membership item and app resources, with dates
 * formatted by the supplied DateFormatter.
 */
package velrato.android.club_memberships.screen.memberships.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velrato.android.club_memberships.R
import velrato.android.common.domain.api.memberships.model.ClubMembershipsItem
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.extensions.keyline1Minus4Dp
import velrato.android.compose.extensions.pluralResource
import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography

/**
 * Holds no state of its own: every value shown is read from membership on each recomposition, and
 * taps are handed straight to the caller's onClick.
 */
@Composable
fun MembershipsDetailsCard(
    modifier: Modifier,
    membership: ClubMembershipsItem,
    dateFormatter: DateFormatter,
    id: Long,
    onClick: () -> Unit
) {
    // Passing onClick to Card makes the whole card surface tappable; fillMaxWidth is appended to
    // the caller's modifier, so the card always spans the width it is given.
    Card(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(dimensionResource(R.dimen.default_large_corner_radius)),
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.white)),
        elevation = CardDefaults.cardElevation(
            defaultElevation = dimensionResource(R.dimen.default_elevation)
        )
    ) {
        // Rows sit inside the keyline padding, stacked from the top and aligned to the start edge.
        Column(
            Modifier.padding(keyline1Minus4Dp()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Both the label text and its colour come from resource ids on membership.status,
                // so each status needs both resources. Upper-casing follows the current locale's
                // case rules. weight(1f) gives the label all the width the icon leaves free, which
                // pushes the icon to the far end of the row.
                Text(
                    text = stringResource(membership.status.nameResId).toUpperCase(Locale.current),
                    modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically),
                    color = colorResource(membership.status.colorResId),
                    style = virtuagymTypography.bodySmall.copy(
                        fontWeight = FontWeight.Bold,
                    ),
                    textAlign = TextAlign.Start,
                )
                // The icon is decorative: a null contentDescription keeps it out of accessibility
                // output, and the tint recolours the drawable grey.
                Image(
                    painter = painterResource(R.drawable.ic_icon_membership),
                    contentDescription = null,
                    modifier = Modifier
                        .size(12.dp)
                        .align(Alignment.CenterVertically),
                    colorFilter = ColorFilter.tint(colorResource(R.color.grey))
                )
            }
            // This and each later row add 2 dp of top padding to set themselves apart from the row
            // above.
            Row(modifier = Modifier.padding(top = 2.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                Text(
                    text = membership.name,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterVertically),
                    color = colorResource(R.color.black),
                    style = virtuagymTypography.bodyLarge.copy(
                        fontWeight = FontWeight.Bold,
                    ),
                    textAlign = TextAlign.Start,
                )
            }
            // With an empty add-ons list the whole row is skipped, so no bare label or extra
            // spacing appears.
            if (membership.addons.isNotEmpty()) {
                Row(modifier = Modifier.padding(top = 2.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // The label's plural form is chosen by the add-on count, then the names are
                    // joined with commas; two add-ons named A and B give "<plural label>: A, B".
                    Text(
                        text = "${pluralResource(R.plurals.membership_addons, membership.addons.size)}: ${membership.addons.joinToString(", ") { it.name }}",
                        color = colorResource(R.color.black),
                        style = virtuagymTypography.bodyMedium,
                        textAlign = TextAlign.Start,
                    )
                }
            }
            Row(modifier = Modifier.padding(top = 2.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                // The start and end dates use the same hyphenated format and the same flag, so
                // both parts of a range look alike.
                val dateFormat = DateFormatter.DateFormat._01_01_1970_HYPHENATED
                val contractStartDate = dateFormatter.format(membership.contractStartDate, dateFormat, true)
                // Only show a date range when the contract has an end date set
                val text = if (membership.contractEndDate.toMillis() > 0) {
                    "$contractStartDate - ${dateFormatter.format(membership.contractEndDate, dateFormat, true)}"
                } else contractStartDate

                // An end date whose milliseconds are zero or below counts as unset, so the text is
                // either "start - end" or just the start date.
                Text(
                    text = text,
                    color = colorResource(R.color.black),
                    style = virtuagymTypography.bodyMedium,
                    textAlign = TextAlign.Start,
                )
            }
        }
    }
}
