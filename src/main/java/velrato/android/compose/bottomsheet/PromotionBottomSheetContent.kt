/*
 * Lays out the fixed promotional content as one top-down column: a full-width header image, an
 * uppercase title, a heading, a body paragraph and a purchase button. All text comes from string
 * resources and all spacing from dimension resources. The composable takes no parameters, so its
 * look and wording change only through those resources.
 */
package velrato.android.compose.bottomsheet

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import velrato.android.compose.button.RoundedActionButton
import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography

@Composable
internal fun PromotionBottomSheetContent() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header is stretched to the column width and marked decorative with a null content
        // description.
        Image(
            painter = painterResource(id = R.drawable.header),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
        )
        // Kotlin's uppercase() is locale-independent, so the title converts the same way on every
        // device. The vertical vg_spacing_2 padding separates the title from the image above and
        // the heading below.
        Text(
            text = stringResource(R.string.promotion_bottom_sheet_description_title).uppercase(),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = dimensionResource(id = R.dimen.vg_spacing_2)),
            color = colorResource(R.color.vg_secondary_text),
            style = virtuagymTypography.bodyMedium.copy(
                fontWeight = FontWeight.SemiBold
            ),
            textAlign = TextAlign.Center,
        )
        // The padding calls stack: first vg_spacing_2 at the bottom, then vg_spacing_5 on each
        // side. This narrows the heading more than the body text below it.
        Text(
            text = stringResource(R.string.promotion_bottom_sheet_description_heading),
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = dimensionResource(id = R.dimen.vg_spacing_2))
                .padding(horizontal = dimensionResource(id = R.dimen.vg_spacing_5)),
            color = colorResource(R.color.vg_primary_text),
            style = virtuagymTypography.displayMedium,
            textAlign = TextAlign.Center,
        )
        // The body text has vg_spacing_3 side padding and no vertical padding, so the gap below it
        // comes from the button's own vertical padding.
        Text(
            text = stringResource(R.string.promotion_bottom_sheet_description_body),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.vg_spacing_3)),
            color = colorResource(R.color.vg_tertiary_text),
            style = virtuagymTypography.bodyMedium,
            textAlign = TextAlign.Center,
        )

        // remember creates the DefaultClickAction once and passes the same instance on every
        // recomposition of this content.
        RoundedActionButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = dimensionResource(id = R.dimen.vg_spacing_4),
                    vertical = dimensionResource(id = R.dimen.vg_spacing_half)
                ),
            textResId = R.string.promotion_bottom_shet_purchase_button,
            backgroundColor = MaterialTheme.colorScheme.primary,
            onClick = remember { DefaultClickAction() }
        )
    }
}
