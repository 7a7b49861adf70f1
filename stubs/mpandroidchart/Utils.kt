/* Part of the MPAndroidChart stand-in (see MPAndroidChart.kt): colours, view port and value-to-pixel transform. */
package com.github.mikephil.charting.utils


object ColorTemplate {
    @JvmStatic
    fun colorWithAlpha(color: Int, alpha: Int): Int = (color and 0xffffff) or ((alpha and 0xff) shl 24)
}

/** The chart's size and the content area inside its offsets. */
class ViewPortHandler {
    private var left = 0f
    private var top = 0f
    private var right = 0f
    private var bottom = 0f

    fun setChartDimens(width: Float, height: Float, offset: Float) {
        left = offset
        top = offset
        right = width - offset
        bottom = height - offset
    }

    fun offsetLeft() = left

    fun contentTop() = top

    fun contentBottom() = bottom

    fun contentWidth() = right - left

    fun contentHeight() = bottom - top
}

/** Turns (x, y) values into pixels of the view port's content area. */
class Transformer(private val viewPortHandler: ViewPortHandler) {
    private var xMin = 0f
    private var xRange = 1f
    private var yMin = 0f
    private var yRange = 1f

    fun prepareMatrix(xMin: Float, xRange: Float, yMin: Float, yRange: Float) {
        this.xMin = xMin
        this.xRange = if (xRange == 0f) 1f else xRange
        this.yMin = yMin
        this.yRange = if (yRange == 0f) 1f else yRange
    }

    /** Converts the (x, y) pairs in [pts] in place. */
    fun pointValuesToPixel(pts: FloatArray) {
        for (i in pts.indices step 2) {
            pts[i] = viewPortHandler.offsetLeft() + (pts[i] - xMin) / xRange * viewPortHandler.contentWidth()
            pts[i + 1] = viewPortHandler.contentBottom() - (pts[i + 1] - yMin) / yRange * viewPortHandler.contentHeight()
        }
    }
}
