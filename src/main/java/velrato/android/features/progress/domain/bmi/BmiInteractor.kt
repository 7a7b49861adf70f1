package velrato.android.features.progress.domain.bmi

import androidx.annotation.ColorRes
import velrato.android.features.progress.R

/** Body mass index from the user's height (cm) and weight (kg), and the zone it falls in. */
class BmiInteractor {

    fun getBmiInfo(userHeight: Float, userWeight: Float): BmiInfo {
        val heightInMeters = userHeight / 100f
        val bmi = if (heightInMeters > 0f) userWeight / (heightInMeters * heightInMeters) else 0f
        return BmiInfo(bmi)
    }

    data class BmiInfo(val bmiValue: Float) {

        /** The gauge's zones, lowest first; each one's weight is its span, so the gauge is to scale. */
        enum class BmiZone(val minInclusive: Float, val maxExclusive: Float, @ColorRes val colorResId: Int) {
            UNDERWEIGHT(15f, 18.5f, R.color.bmi_underweight),
            HEALTHY(18.5f, 25f, R.color.bmi_healthy),
            OVERWEIGHT(25f, 30f, R.color.bmi_overweight),
            OBESE(30f, 35f, R.color.bmi_obese),
            EXTREMELY_OBESE(35f, 40f, R.color.bmi_extremely_obese);

            val weight: Float get() = maxExclusive - minInclusive

            companion object {
                /** Values below the gauge count as underweight, values past it as extremely obese. */
                fun getZoneForBmi(bmiValue: Float): BmiZone = entries.firstOrNull { bmiValue < it.maxExclusive } ?: EXTREMELY_OBESE
            }
        }
    }
}
