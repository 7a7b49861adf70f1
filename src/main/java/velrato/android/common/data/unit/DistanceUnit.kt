package velrato.android.common.data.unit

import velrato.android.common.R

/** The unit the user reads distances in. */
enum class DistanceUnit(val nameResId: Int) {
    KM(R.string.unit_km),
    MILES(R.string.unit_miles),
}
