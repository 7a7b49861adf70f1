/* Part of the MPAndroidChart stand-in (see MPAndroidChart.kt): the chart's components. */
package com.github.mikephil.charting.components

import android.graphics.Color
import android.graphics.DashPathEffect

open class ComponentBase {
    var isEnabled = true
    var xOffset = 5f
    var textColor = Color.BLACK
    var textSize = 10f
}

class Description : ComponentBase()

class Legend : ComponentBase()

open class AxisBase : ComponentBase() {
    /** Null until set: the chart then takes the data's bounds. */
    var axisMinimum: Float? = null
    var axisMaximum: Float? = null
    var granularity = 1f
    var gridColor = Color.GRAY
    var gridLineWidth = 1f
    var gridDashPathEffect: DashPathEffect? = null
    var mEntries = FloatArray(0)
    var mEntryCount = 0
    var mDecimals = 0
    /**
     * Unset limits give 0 here, where the library's mAxisMinimum and mAxisMaximum hold the bounds
     * it works out from the data.
     */
    val mAxisMinimum: Float get() = axisMinimum ?: 0f
    val mAxisMaximum: Float get() = axisMaximum ?: 0f

    fun disableGridDashedLine() {
        gridDashPathEffect = null
    }
}

class XAxis : AxisBase()

class YAxis(val axisDependency: AxisDependency) : AxisBase() {

    enum class AxisDependency { LEFT, RIGHT }

    enum class YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    var labelPosition = YAxisLabelPosition.OUTSIDE_CHART
        private set

    fun setPosition(position: YAxisLabelPosition) {
        labelPosition = position
    }
}
