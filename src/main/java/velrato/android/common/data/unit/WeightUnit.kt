package velrato.android.common.data.unit

import velrato.android.common.R

enum class WeightUnit(val nameResId: Int) {
    KG(R.string.unit_kg),
    LBS(R.string.unit_lbs),
}
