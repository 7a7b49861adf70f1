/*
 * Draws one stat tile as a centred column: the value in bold, large headline type above its small
 * label, with the whole tile faded by the given alpha.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontWeight
import velrato.android.compose.theme.VirtuagymTypography

/** One tile of the open workout's grid: a figure over its label. */
@Composable
fun OpenWorkoutGridItem(value: String, label: String, modifier: Modifier, alpha: Float) {
    // alpha is added after the caller's modifier and fades both texts together.
    Column(
        modifier = modifier.alpha(alpha),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = value, style = VirtuagymTypography.headlineLarge, fontWeight = FontWeight.Bold)
        Text(text = label, style = VirtuagymTypography.bodySmall)
    }
}
