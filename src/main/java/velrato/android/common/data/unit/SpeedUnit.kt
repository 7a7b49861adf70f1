package velrato.android.common.data.unit

import velrato.android.common.R

/** The unit speeds are read in: kilometres or miles per hour. */
enum class SpeedUnit(val nameResId: Int) {
    KPH(R.string.unit_kph),
    MPH(R.string.unit_mph),
}
