/*
 * A stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no Maven repository that this build
 * reaches serves. It holds only the members the app calls, under the library's names, and draws what the
 * heart-rate graph gives it: the data set's line (and the fill below it) scaled to the axis limits, the "no data"
 * text when there is no data, and the right Y axis through its renderer. No touch, zoom or animation: animateX
 * shows the whole line at once.
 */
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

open class LineChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    protected val mAnimator = ChartAnimator()
    protected val mViewPortHandler = ViewPortHandler()
    protected val mInfoPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    val viewPortHandler: ViewPortHandler get() = mViewPortHandler
    var renderer: LineChartRenderer? = null
    var description: Description? = Description()
    val legend = Legend()
    val xAxis = XAxis()
    val axisLeft = YAxis(YAxis.AxisDependency.LEFT)
    val axisRight = YAxis(YAxis.AxisDependency.RIGHT)
    var minOffset = 15f
    var data: LineData? = null
        set(value) {
            field = value
            invalidate()
        }

    private val transformers = YAxis.AxisDependency.entries.associateWith { Transformer(mViewPortHandler) }
    private var rendererRightYAxis: YAxisRenderer? = null
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    fun getTransformer(which: YAxis.AxisDependency): Transformer = transformers.getValue(which)

    fun setRendererRightYAxis(renderer: YAxisRenderer) {
        rendererRightYAxis = renderer
    }

    /**
     * Here these four setters ignore their argument, where the library stores each as a drawing or
     * touch setting.
     */
    fun setDrawGridBackground(enabled: Boolean) = Unit

    fun setDrawBorders(enabled: Boolean) = Unit

    fun setPinchZoom(enabled: Boolean) = Unit

    fun setTouchEnabled(enabled: Boolean) = Unit

    fun animateX(durationMillis: Int) = invalidate()

    fun fitScreen() = invalidate()

    fun clear() {
        data = null
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mViewPortHandler.setChartDimens(w.toFloat(), h.toFloat(), minOffset)
    }

    /**
     * Unlike the library, this draws no description, legend, grid, labels, X axis or left axis. Of
     * the right axis renderer, only computeAxisValues and renderAxisLine run. Unset axis limits
     * fall back to the data set's bounds, so its calcMinMax must have run first.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val dataSet = data?.dataSet
        if (dataSet == null || dataSet.entries.isEmpty()) {
            canvas.drawText(NO_DATA_TEXT, width / 2f, height / 2f, mInfoPaint)
            return
        }
        val axis = if (dataSet.axisDependency == YAxis.AxisDependency.RIGHT) axisRight else axisLeft
        val xMin = xAxis.axisMinimum ?: dataSet.xMin
        val xMax = xAxis.axisMaximum ?: dataSet.xMax
        val yMin = axis.axisMinimum ?: dataSet.yMin
        val yMax = axis.axisMaximum ?: dataSet.yMax
        // Both transformers get the range of the data set's own axis, where the library gives each
        // axis its own range.
        transformers.values.forEach { it.prepareMatrix(xMin, xMax - xMin, yMin, yMax - yMin) }
        rendererRightYAxis?.let {
            it.computeAxisValues(yMin, yMax)
            it.renderAxisLine(canvas)
        }

        val transformer = getTransformer(dataSet.axisDependency)
        val points = dataSet.entries.flatMap { listOf(it.x, it.y) }.toFloatArray()
        transformer.pointValuesToPixel(points)
        val line = Path()
        for (i in points.indices step 2) {
            if (i == 0) line.moveTo(points[i], points[i + 1]) else line.lineTo(points[i], points[i + 1])
        }
        if (dataSet.isDrawFilledEnabled) {
            dataSet.fillDrawable?.let { fill ->
                canvas.save()
                canvas.clipPath(Path(line).apply {
                    lineTo(points[points.size - 2], mViewPortHandler.contentBottom())
                    lineTo(points[0], mViewPortHandler.contentBottom())
                    close()
                })
                fill.setBounds(0, mViewPortHandler.contentTop().toInt(), width, mViewPortHandler.contentBottom().toInt())
                fill.draw(canvas)
                canvas.restore()
            }
        }
        linePaint.color = dataSet.color
        linePaint.strokeWidth = dataSet.lineWidth * resources.displayMetrics.density
        canvas.drawPath(line, linePaint)
    }

    companion object {
        const val NO_DATA_TEXT = "No chart data available."
    }
}
