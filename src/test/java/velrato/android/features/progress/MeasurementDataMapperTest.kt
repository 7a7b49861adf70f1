/*
 * Checks how MeasurementDataMapper turns body metrics into card values and units for the user's
 * weight unit. cards() wires the mapper by hand from the common component, with a definition
 * repository that reads from the stub backend. It passes two metrics and three body parts, one of
 * which has no metric, and returns each card's value and unit.
 */
package velrato.android.features.progress

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.injection.CommonInjector
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementBodyPart
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementDataMapper
import velrato.android.networking.startStubBackend

@RunWith(RobolectricTestRunner::class)
class MeasurementDataMapperTest {

    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = startStubBackend()
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * The mapper's dependencies are fields set after construction, so they all have to be assigned
     * before the mapper is used.
     */
    private fun cards(): List<Pair<Float?, String?>> {
        val common = CommonInjector.commonComponent
        val mapper = MeasurementDataMapper().apply {
            resourceRetriever = common.resourceRetriever
            userDetails = common.userDetails
            bodyMetricDefinitionRepository = BodyMetricDefinitionRepository(common.retrofitApiClient.bodyMetricApiClient.value)
            bodyMetricUnitSystemConverter = BodyMetricUnitSystemConverter(common.userDetails)
        }
        val metrics = listOf(BodyMetric(null, "fat_mass", 20f, Timestamp.now(), 0), BodyMetric(null, "visceral", 7.6f, Timestamp.now(), 0))
        // No metric is given for fat_mass_trunk, so that card comes back with a null value but
        // still has the weight unit.
        val parts = listOf("fat_mass" to MeasurementBodyPart.TOTAL, "visceral" to MeasurementBodyPart.VISCERAL, "fat_mass_trunk" to MeasurementBodyPart.TORSO)
        return runBlocking { mapper.getBodyPartMeasurementValues(metrics, mapOf("fat_mass" to true), parts) }.map { it.value to it.valueUnit }
    }

    @Test
    fun showsWeightsInKilogramsToMetricUsers() {
        // Visceral fat stays at 7.6 with an empty unit, while fat mass keeps its unit.
        assertEquals(listOf(20f to "kg", 7.6f to "", null to "kg"), cards())
    }

    @Test
    fun convertsWeightsToPoundsButLeavesVisceralFatUnitless() {
        // A weight unit of 1 switches the mapper to pounds: 20 kg becomes 44.0924 lbs.
        VelratoAppBase.getInstance().sharedPreferences.edit().putInt(UserDetails.KEY_WEIGHT_UNIT, 1).apply()

        assertEquals(listOf(44.0924f to "lbs", 7.6f to "", null to "lbs"), cards())
    }
}
