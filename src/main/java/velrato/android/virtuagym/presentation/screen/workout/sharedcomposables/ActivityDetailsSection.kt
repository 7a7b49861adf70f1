/*
 * Draws the text block for one workout activity as a Column of two rows. The first row holds an
 * optional note icon and a bold one-line title. The second row holds an optional detail text and
 * an optional grey subtitle. detailColor tints both the note icon and the detail text, so the two
 * always share a colour. Each width fraction limits its row to that share of the available width,
 * so callers can leave room for content beside the block.
 */
package velrato.android.virtuagym.presentation.screen.workout.sharedcomposables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography
import velrato.android.virtuagym.R

@Composable
fun ActivityDetailsSection(
    modifier: Modifier = Modifier,
    showNote: Boolean,
    title: String?,
    subtitle: String?,
    detail: String?,
    detailColor: Color,
    titleWidthFraction: Float = 1f,
    detailWidthFraction: Float = 1f
) {
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .padding(vertical = contentSpacing()),
        verticalArrangement = Arrangement.spacedBy(labelSpacing())
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon is 24dp including its end padding, so the glyph itself is drawn smaller
            // than 24dp.
            if (showNote) {
                Icon(
                    modifier = Modifier
                        .size(24.dp)
                        .padding(end = contentSpacing()),
                    painter = painterResource(R.drawable.ic_notes),
                    contentDescription = "activity note",
                    tint = detailColor
                )
            }

            // A null title becomes an empty Text, so the row keeps its height; with
            // titleWidthFraction 0.5 the title is cut with an ellipsis at half the available
            // width.
            Text(
                modifier = Modifier.fillMaxWidth(titleWidthFraction),
                text = title ?: "",
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = virtuagymTypography.bodyLarge
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(detailWidthFraction),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Blank detail is skipped entirely rather than shown as empty text, so no stray end
            // padding appears before the subtitle.
            if (!detail.isNullOrBlank()) {
                // weight(1f, fill = false) makes the Row measure the subtitle first and give the
                // detail only the space left over, so a long detail shrinks and ellipsizes while
                // the subtitle stays whole.
                Text(
                    modifier = Modifier
                        .padding(end = contentSpacing())
                        .weight(1f, fill = false),
                    text = detail,
                    color = detailColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = virtuagymTypography.bodyMedium
                )
            }

            // Unlike detail, only null hides the subtitle; an empty string still adds an empty
            // Text.
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    color = colorResource(R.color.text_secondary),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = virtuagymTypography.bodyMedium
                )
            }
        }
    }
}
