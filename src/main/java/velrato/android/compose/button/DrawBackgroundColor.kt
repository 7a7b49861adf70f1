package velrato.android.compose.button

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope

/** Draws a dashed vertical line down the middle of the canvas, dashes and gaps [dashLength] px long. */
class DrawBackgroundColor(private val color: Color, private val dashLength: Int) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = with(scope) {
        drawLine(
            color = color,
            start = Offset(size.width / 2, 0f),
            end = Offset(size.width / 2, size.height),
            strokeWidth = 2f,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashLength.toFloat(), dashLength.toFloat())),
        )
    }
}
