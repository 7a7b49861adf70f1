/*
 * Draws one credit entry as a full-width row: the note and an optional expiry line are stacked on
 * the left, and the signed amount sits on the right unless the credit is unlimited. The row reacts
 * to taps only when editing is allowed and a handler is given. Expiry dates go through the passed
 * DateFormatter in its day-and-month form.
 */
package velrato.android.credit_history.screen.credits.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.credit_history.R
import velrato.android.credit_history.screen.credits.model.CreditItem

/** One issued or used credit: its note and expiry, and the amount (none for an unlimited credit). */
@Composable
fun CreditDetailsRow(
    item: CreditItem,
    dateFormatter: DateFormatter,
    isEditable: Boolean,
    isUnlimited: Boolean,
    onClick: (() -> Unit)?,
) {
    // Both conditions gate the click: if isEditable is false or onClick is null, the row does not
    // respond to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = isEditable && onClick != null) { onClick?.invoke() }
            .padding(vertical = dimensionResource(R.dimen.margin_small)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 gives the text column all the width the amount does not use, which pushes the
        // amount to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            // A null note renders as an empty line, so the first text line is still present.
            Text(text = item.note.orEmpty(), color = colorResource(R.color.gray1), style = VirtuagymTypography.bodyMedium)
            item.expirationDate?.let {
                Text(
                    text = stringResource(R.string.credits_row_expires, dateFormatter.format(it, DateFormatter.DateFormat._1_JANUARY)),
                    color = colorResource(R.color.gray3),
                    style = VirtuagymTypography.bodySmall,
                )
            }
        }
        if (!isUnlimited) {
            // Positive amounts get a plus sign and green; all other amounts keep toString and red.
            // So 5 shows "+5", -3 shows "-3", and 0 shows "0" in red.
            Text(
                text = if (item.amount > 0) "+${item.amount}" else item.amount.toString(),
                color = colorResource(if (item.amount > 0) R.color.green1 else R.color.palette_red3),
                fontWeight = FontWeight.SemiBold,
                style = VirtuagymTypography.bodyLarge,
            )
        }
    }
}
