/* Part of the MPAndroidChart stand-in (see MPAndroidChart.kt): the data a line chart draws. */
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.drawable.Drawable
import com.github.mikephil.charting.components.YAxis

class Entry(val x: Float, val y: Float)

class LineData(val dataSet: LineDataSet)

class LineDataSet(entries: List<Entry>, val label: String?) {

    enum class Mode { LINEAR, HORIZONTAL_BEZIER }

    private val values = entries.toMutableList()
    val entries: List<Entry> get() = values

    var axisDependency = YAxis.AxisDependency.LEFT
    var cubicIntensity = 0.2f
    var mode = Mode.LINEAR
    var lineWidth = 1f
    var fillAlpha = 85
    var fillDrawable: Drawable? = null
    var color = Color.BLUE
    var circleColor = Color.BLUE
        private set
    var isDrawFilledEnabled = false
        private set

    var xMin = 0f
        private set
    var xMax = 0f
        private set
    var yMin = 0f
        private set
    var yMax = 0f
        private set

    fun setDrawValues(enabled: Boolean) = Unit

    fun setDrawHighlightIndicators(enabled: Boolean) = Unit

    fun setDrawCircles(enabled: Boolean) = Unit

    fun setDrawCircleHole(enabled: Boolean) = Unit

    fun setDrawFilled(filled: Boolean) {
        isDrawFilledEnabled = filled
    }

    fun setCircleColor(color: Int) {
        circleColor = color
    }

    fun clear() = values.clear()

    /**
     * Here, xMin to yMax change only when calcMinMax runs, and an empty set gives 0; the library's
     * constructor and addEntry update them on their own.
     */
    fun addEntry(entry: Entry) = values.add(entry)

    fun calcMinMax() {
        xMin = values.minOfOrNull { it.x } ?: 0f
        xMax = values.maxOfOrNull { it.x } ?: 0f
        yMin = values.minOfOrNull { it.y } ?: 0f
        yMax = values.maxOfOrNull { it.y } ?: 0f
    }
}
