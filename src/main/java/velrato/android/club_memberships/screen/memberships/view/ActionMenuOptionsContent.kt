/*
 * Renders a vertical list of tappable action rows, one per entry in options, each pairing an icon
 * with a localized label. Taps are not handled here: each row passes its own option back through
 * onOptionClick, so the caller decides what happens. Colours come from the option itself, and the
 * icon falls back to defaultIconColor when the option sets none.
 */
package velrato.android.club_memberships.screen.memberships.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import velrato.android.club_memberships.R
import velrato.android.club_memberships.screen.memberships.model.MembershipsDetailsViewModel
import velrato.android.compose.theme.VirtuagymTypography

@Composable
internal fun ActionMenuOptionsContent(
    options: ArrayList<MembershipsDetailsViewModel.ActionMenuOptions>,
    onOptionClick: (MembershipsDetailsViewModel.ActionMenuOptions) -> Unit,
    defaultIconColor: Color,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Rows follow the list's order, and an empty list yields an empty column. Padding is
        // applied after clickable, so the whole padded row takes the tap, not just its icon and
        // text.
        options.forEach { option ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onOptionClick(option) }
                    .padding(dimensionResource(R.dimen.spacing_default)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The option's name serves as the content description. The tint uses the option's
                // colour resource when iconColorResId is non-null and defaultIconColor otherwise.
                Icon(
                    painter = painterResource(id = option.iconResId),
                    contentDescription = option.name,
                    modifier = Modifier
                        .padding(end = dimensionResource(R.dimen.spacing_default))
                        .size(24.dp)
                        .align(Alignment.CenterVertically),
                    tint = option.iconColorResId?.let { colorResource(id = it) } ?: defaultIconColor,
                )
                // Destructive options get the orange label colour and all others get primary,
                // whatever the icon tint is.
                Text(
                    text = stringResource(id = option.textResId),
                    style = VirtuagymTypography.bodyMedium,
                    color = colorResource(id = if (option.isDestructive) R.color.orange else R.color.primary),
                    textAlign = TextAlign.Start,
                )
            }
        }
    }
}
