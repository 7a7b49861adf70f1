/* Part of the MPAndroidChart stand-in (see MPAndroidChart.kt): renderers and the value-to-pixel helpers. */
package com.github.mikephil.charting.renderer

import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

class LineChartRenderer(val chart: LineChart, val animator: ChartAnimator, val viewPortHandler: ViewPortHandler)

open class YAxisRenderer(viewPortHandler: ViewPortHandler?, yAxis: YAxis?, trans: Transformer?) {
    protected val mViewPortHandler: ViewPortHandler = viewPortHandler!!
    protected val mYAxis: YAxis = yAxis!!
    protected val mTrans: Transformer = trans!!
    protected val mGridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    /**
     * Keeps only the two limits, where the library spreads entries between them by label count and
     * granularity.
     */
    open fun computeAxisValues(min: Float, max: Float) {
        mYAxis.mEntries = floatArrayOf(min, max)
        mYAxis.mEntryCount = 2
    }

    open fun renderAxisLine(c: Canvas) = Unit
}
