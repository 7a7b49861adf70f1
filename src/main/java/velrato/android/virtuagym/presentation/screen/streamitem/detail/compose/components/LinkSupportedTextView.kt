/*
 * Turns plain text into styled text in which each part matching Android's web-address pattern can
 * be tapped. The text is walked match by match: the stretch before a match is appended as it is,
 * and the match goes inside a clickable link coloured primaryColor. What follows the last match is
 * appended at the end, and taps go to DeeplinkHandler.openLink with the matched text.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components

import android.util.Patterns
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withLink
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler

/** Text whose web addresses show in [primaryColor] and open through the [deeplinkHandler] when tapped. */
@Composable
fun LinkSupportedTextView(
    text: String,
    modifier: Modifier,
    primaryColor: Color,
    textColor: Color,
    overflow: TextOverflow,
    style: TextStyle,
    deeplinkHandler: DeeplinkHandler,
    maxLines: Int = Int.MAX_VALUE,
) {
    // Read here during composition because the click lambda runs outside it.
    val context = LocalContext.current
    val annotated = buildAnnotatedString {
        var start = 0
        val matcher = Patterns.WEB_URL.matcher(text)
        while (matcher.find()) {
            append(text.substring(start, matcher.start()))
            val url = matcher.group()
            val link = LinkAnnotation.Clickable(url, TextLinkStyles(SpanStyle(color = primaryColor))) { deeplinkHandler.openLink(context, url) }
            withLink(link) { append(url) }
            start = matcher.end()
        }
        // Example: with one match from 4 until 13 in a text of length 20, characters 0 to 4 are
        // appended plain, then the link, then 13 to 20. With no match at all, this line appends
        // the whole text.
        append(text.substring(start))
    }
    Text(text = annotated, modifier = modifier, color = textColor, overflow = overflow, maxLines = maxLines, style = style)
}
