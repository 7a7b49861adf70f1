/*
 * Checks how BmiInteractor computes a BMI from a height in centimetres and a weight, and where
 * BmiZone places the edges between zones.
 */
package velrato.android.features.progress

import org.junit.Assert.assertEquals
import org.junit.Test
import velrato.android.features.progress.domain.bmi.BmiInteractor
import velrato.android.features.progress.domain.bmi.BmiInteractor.BmiInfo.BmiZone

class BmiZoneTest {

    @Test
    fun eachZoneTakesItsLowerEdgeAndLeavesItsUpperEdgeToTheNext() {
        // These values sit on both sides of each edge: 18.49 is still underweight while 18.5 is
        // healthy, and 34.99 is still obese while 35 is extremely obese.
        val zones = listOf(10f, 18.49f, 18.5f, 24.99f, 25f, 30f, 34.99f, 35f, 39.99f, 40f, 55f).map { BmiZone.getZoneForBmi(it) }
        assertEquals(
            listOf(
                BmiZone.UNDERWEIGHT, BmiZone.UNDERWEIGHT, BmiZone.HEALTHY, BmiZone.HEALTHY, BmiZone.OVERWEIGHT, BmiZone.OBESE,
                BmiZone.OBESE, BmiZone.EXTREMELY_OBESE, BmiZone.EXTREMELY_OBESE, BmiZone.EXTREMELY_OBESE, BmiZone.EXTREMELY_OBESE,
            ),
            zones,
        )
    }

    @Test
    fun theBmiIsTheWeightOverTheSquaredHeightInMetresAndZeroWithoutAHeight() {
        // 180 cm is 1.8 m, so 81 / (1.8 × 1.8) = 81 / 3.24 = 25.
        assertEquals(25f, BmiInteractor().getBmiInfo(userHeight = 180f, userWeight = 81f).bmiValue, 0.001f)
        // A height of zero gives 0 rather than a division by zero.
        assertEquals(0f, BmiInteractor().getBmiInfo(userHeight = 0f, userWeight = 81f).bmiValue, 0f)
    }
}
