/*
 * Draws one filled, antialiased circle centred in the view, in a colour that callers can set.
 */
package velrato.android.features.heartrate.presentation.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A dot in a heart-rate zone's colour. */
class HeartRatePulseView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var color: Int
        get() = paint.color
        set(value) {
            paint.color = value
            // Redraws so the new colour shows at once.
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        // The radius is half the shorter side, so a 40 by 24 view gets a radius of 12 and the dot
        // stays inside its bounds.
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)
    }
}
