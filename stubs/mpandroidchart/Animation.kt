/* Part of the MPAndroidChart stand-in (see MPAndroidChart.kt): the animator, which never animates. */
package com.github.mikephil.charting.animation

class ChartAnimator {
    val phaseX = 1f
    val phaseY = 1f
}
