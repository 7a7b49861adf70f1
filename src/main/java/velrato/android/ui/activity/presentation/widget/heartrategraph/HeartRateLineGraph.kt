package velrato.android.ui.activity.presentation.widget.heartrategraph

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler
import velrato.android.common.domain.UserDetails
import velrato.android.features.ui.activity.R
import velrato.android.common.injection.CommonInjector
import velrato.android.features.heartrate.injection.HeartRateViewComponent
import javax.inject.Inject

/**
 * Displays heart rate measures in a line chart, using horizontal bezier lines.
 * Horizontal lines mark the min and max heart rate and the zone threshold at 75% of the max heart rate.
 */
class HeartRateLineGraph(
    context: Context,
    attrs: AttributeSet
) : LineChart(context, attrs) {

    /**
     * This init must stay above the init that sets up the axes, which already reads userDetails.
     */
    @Inject
    lateinit var userDetails: UserDetails

    init {
        CommonInjector.getComponentProvider().getViewComponent(HeartRateViewComponent::class, this).inject(this)
    }

    val dataSet = LineDataSet(ArrayList<Entry>(), null).apply {
        setDrawValues(false)
        setDrawHighlightIndicators(false)
        // The line is scaled against the right axis, whose limits HeartRateGraphView sets per
        // session.
        axisDependency = YAxis.AxisDependency.RIGHT
        setDrawCircles(false)
        setDrawCircleHole(false)
        cubicIntensity = 0.4f
        mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        lineWidth = 1.2f
        fillAlpha = 20
        setDrawFilled(true)
    }

    var zoneThreshold: Float = 0f

    init {
        // No description, legend, borders or X axis.
        renderer = LineChartRenderer(this, mAnimator, mViewPortHandler)
        setBackgroundColor(Color.WHITE)
        description = null
        legend.isEnabled = false
        xAxis.isEnabled = false
        setDrawGridBackground(false)
        setDrawBorders(false)

        // Hide both Y axes, the right one is drawn by the zone renderer.
        axisRight.isEnabled = false
        axisLeft.isEnabled = false
        minOffset = 0f

        // Change no data text style
        mInfoPaint.textSize = resources.getDimensionPixelSize(R.dimen.text_mini_size).toFloat()
        mInfoPaint.color = ContextCompat.getColor(context, R.color.gray_medium)

        // Customize left axis
        with(axisLeft) {
            setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
            xOffset = 8f
            disableGridDashedLine()
            gridColor = resources.getColor(R.color.gray_lightest)
            textColor = context.resources.getColor(R.color.gray_medium)
            textSize = resources.getDimensionPixelSize(R.dimen.text_mini_size).toFloat()

            // Set at least 60 as minimum axis position, so the scale will be adjusted
            // not to be too small.
            axisMinimum = 60f

            // Maximum taken from the user's details
            axisMaximum = userDetails.getMaxHeartRateLimit().toFloat()
        }

        // Render the right axis as zone lines, based on the left axis
        setRendererRightYAxis(ZoneYAxisRenderer(viewPortHandler, axisLeft, getTransformer(YAxis.AxisDependency.RIGHT)))
    }

    /**
     * Fills the area below the line with a gradient fading out from the given color.
     */
    fun setFillColor(color: Int) {
        val gradientColors = IntArray(2)
        // Starts at alpha 100 of 255 and fades to fully transparent at the bottom.
        gradientColors[0] = ColorTemplate.colorWithAlpha(color, 100)
        gradientColors[1] = Color.TRANSPARENT
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors)
        dataSet.fillDrawable = gradientDrawable
    }

    fun setLineColor(color: Int) {
        dataSet.color = color
    }

    fun setPointColor(color: Int) {
        dataSet.setCircleColor(color)
    }

    /**
     * Draws the Y axis as lines at the max, the zone threshold and the min heart rate.
     */
    inner class ZoneYAxisRenderer(
        viewPortHandler: ViewPortHandler?,
        yAxis: YAxis?,
        trans: Transformer?
    ) : YAxisRenderer(viewPortHandler, yAxis, trans) {
        override fun computeAxisValues(min: Float, max: Float) {
            // Ignore real yAxis entries to make them fit the limits of the bar.
            val values = ArrayList<Float>()
            // The right axis limits carry a margin of 1 on each side. Adding and subtracting 1
            // here puts the lines on the real min and max, e.g. an axis minimum of 59 gives a line
            // at 60.
            val highEntry = axisRight.mAxisMinimum + 1
            val lowEntry = axisRight.mAxisMaximum - 1

            // Always add same three entries being max, zone threshold and min, respectively
            values.add(lowEntry)
            values.add(zoneThreshold)
            values.add(highEntry)
            val valuesArray = values.toFloatArray()
            // mYAxis is the left axis passed in at construction, so its entries are replaced by
            // these three values.
            mYAxis.mEntries = valuesArray
            mYAxis.mEntryCount = valuesArray.size
            mYAxis.mDecimals = 0
        }

        /**
         * No axis line is drawn, just the horizontal lines at max, threshold (75%) and min.
         */
        override fun renderAxisLine(c: Canvas) {
            mGridPaint.color = mYAxis.gridColor
            mGridPaint.strokeWidth = mYAxis.gridLineWidth
            mGridPaint.pathEffect = mYAxis.gridDashPathEffect
            val gridLinePath = Path()
            // Lines run from the left content offset to the full view width, not to the right
            // content edge.
            val width: Int = this@HeartRateLineGraph.width
            val position = FloatArray(2)

            // draw the horizontal grid
            val tempCount: Int = mYAxis.mEntryCount
            for (i in 0 until tempCount) {
                position[1] = mYAxis.mEntries[i]
                // Only the Y value is converted and used. X stays 0 and is ignored.
                mTrans.pointValuesToPixel(position)
                gridLinePath.moveTo(mViewPortHandler.offsetLeft(), position[1])
                gridLinePath.lineTo(width.toFloat(), position[1])

                // draw a path because lines don't support dashed lines ;-)
                c.drawPath(gridLinePath, mGridPaint)
                // Without the reset, every later draw would repeat the earlier lines as well.
                gridLinePath.reset()
            }
        }
    }
}
