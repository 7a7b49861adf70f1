/*
 * Shows text with links, cut to three lines with an ellipsis, plus a bold "show more" label that
 * expands it to full length. Expansion is one-way: once expanded, the text has no control to
 * collapse it again.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components.LinkSupportedTextView

/** Text cut to [COLLAPSED_LINES] lines until "show more" is tapped. */
@Composable
fun ExpandableText(
    modifier: Modifier,
    text: String,
    style: TextStyle,
    textColor: Color,
    primaryColor: Color,
    deeplinkHandler: DeeplinkHandler,
) {
    // This is remembered without a key, so it stays true even after the text changes.
    var isExpanded by remember { mutableStateOf(false) }
    // This is keyed by text, so it resets to false whenever a different text arrives.
    var isCut by remember(text) { mutableStateOf(false) }
    Column(modifier) {
        // When collapsed, the text is limited to COLLAPSED_LINES lines with an ellipsis; when
        // expanded, it has no line limit.
        LinkSupportedTextView(
            text, Modifier, primaryColor, textColor, TextOverflow.Ellipsis, style, deeplinkHandler,
            maxLines = if (isExpanded) Int.MAX_VALUE else COLLAPSED_LINES,
        )
        // The label appears for text with more than 3 lines or more than 150 characters. A
        // 200-character single line qualifies, as does "a\nb\nc\n", because lines() counts its
        // trailing empty piece as a fourth line. Once set, isCut keeps the label shown for the
        // same text until it is tapped.
        if (!isExpanded && (isCut || text.lines().size > COLLAPSED_LINES || text.length > COLLAPSED_CHARACTERS)) {
            isCut = true
            Text(
                text = stringResource(R.string.show_more),
                modifier = Modifier.clickable { isExpanded = true },
                color = primaryColor,
                style = style.copy(fontWeight = FontWeight.Bold),
            )
        }
    }
}

/**
 * This is the line limit while collapsed and also the line count above which the label appears.
 */
private const val COLLAPSED_LINES = 3
/**
 * This is the character count above which the label appears, whatever the line count; exactly 150
 * characters does not qualify.
 */
private const val COLLAPSED_CHARACTERS = 150
