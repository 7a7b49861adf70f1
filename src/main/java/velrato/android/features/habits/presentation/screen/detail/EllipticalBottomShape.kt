package velrato.android.features.habits.presentation.screen.detail

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * We want an oval that behaves like a rounded rectangle.
 * So only the bottom edge of the rect is curved, like an
 * inverted rainbow, up (U)
 *
 * To accomplish this we will first draw a solid rectangle that
 * is visible, followed by drawing an arc that starts at 0 degrees
 * with an arc sweep of 180 degrees
 */
class EllipticalBottomShape : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Outline {
        return Outline.Generic(
            Path().apply {
                // Trace the outline over the full size of the background
                moveTo(0f, 0f) // 0,0
                lineTo(size.width, 0f) // (width,0)
                lineTo(size.width, size.height) // (width, height)

                // With forceMoveTo false, a line joins (width, height) to the arc start at (width,
                // height - width/16). For example, at width 800 and height 400 the arc box spans y
                // 300 to 400, so the sides end at y 350 and the middle reaches 400.
                arcTo(
                    rect = Rect(0f, size.height - (size.width / 8), size.width, size.height),
                    startAngleDegrees = 0f,
                    sweepAngleDegrees = 180f, // to make the rainbow curve
                    forceMoveTo = false
                )

                lineTo(0f, size.height) // (0,height)
                close()
            }
        )
    }
}
