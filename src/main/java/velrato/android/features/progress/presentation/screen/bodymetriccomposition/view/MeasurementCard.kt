/*
 * Draws a rounded white column: a one-line grey title, then a row holding either the lock or the
 * value with its unit, in the given colour.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velrato.android.features.progress.R

/**
 * A body metric's card: its title over its value and unit. A pro metric that the user cannot see shows a lock
 * instead of the value; the total card shows its value larger.
 */
@Composable
fun MeasurementCard(
    title: String,
    value: String,
    valueUnit: String?,
    modifier: Modifier = Modifier,
    color: Color,
    isPro: Boolean,
    isTotal: Boolean = false,
    onClick: () -> Unit,
) {
    // clip comes before background and clickable, so the white fill and the ripple keep the
    // rounded corners; the padding sits inside them, so the whole card is tappable.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White)
            .clickable(onClick = onClick)
            .padding(8.dp)
    ) {
        Text(text = title, fontSize = 10.sp, color = Color.Gray, maxLines = 1)
        // Bottom alignment lines the smaller unit text up with the foot of the larger value.
        Row(verticalAlignment = Alignment.Bottom) {
            // isPro alone chooses the lock; when it is true, neither value nor unit is drawn.
            if (isPro) {
                Icon(painter = painterResource(R.drawable.ic_lock), contentDescription = "pro", tint = color)
            } else {
                Text(text = value, fontSize = if (isTotal) 20.sp else 16.sp, fontWeight = FontWeight.Bold, color = color)
                // A null or empty unit draws nothing; otherwise a leading space separates the unit
                // from the value.
                valueUnit?.takeIf { it.isNotEmpty() }?.let {
                    Text(text = " $it", fontSize = 10.sp, color = color)
                }
            }
        }
    }
}
