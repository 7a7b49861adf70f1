/*
 * Checks the fitpoints rules. FitpointsCalculator sums minutes per heart-rate zone, ignores
 * sessions before a cutoff and takes overridden zone points. The repository fetches a session's
 * fitpoints from the stub backend. LevelSystem maps levels to ranks, and UserLevelStateMapper
 * derives cap, progress and the earned state.
 */
package velrato.android.features.fitpoints.domain.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.injection.CommonInjector
import velrato.android.common.domain.api.leveling.response.UserLevelJsonModel
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.fitpoints.domain.api.FitpointsApiRepository_Factory
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.networking.startStubBackend

@RunWith(RobolectricTestRunner::class)
class FitpointsRulesTest {

    private val start = 1735725600L // 2025-01-01 10:00 UTC

    /**
     * A heart rate sample taken secondsAfterStart after start.
     */
    private fun sample(secondsAfterStart: Long, bpm: Int) = HeartRate(bpm, Timestamp.fromSeconds(start + secondsAfterStart))

    @Test
    fun `fitpoints add up minutes per zone, skipping gaps over five minutes`() {
        // max 200: 110 bpm is EASY (10/min), 150 MODERATE (30/min), 190 MAX (40/min)
        val heartRates = listOf(sample(0, 110), sample(90, 150), sample(120, 190), sample(720, 110), sample(780, 110))
        // 1.5 min EASY + 0.5 min MODERATE, the 10-minute gap after 190 bpm is skipped, then 1 min EASY
        assertEquals(40, FitpointsCalculator.calculateFitpoints(200, heartRates))
        // 99 bpm of 200 lies below EASY, so it is REST.
        assertEquals(HeartRateZone.REST, HeartRateZone.fromHeartRate(99, 200))
    }

    @Test
    fun `sessions before the cutoff date earn nothing, and a stored zone value overrides the default`() {
        // Both samples lie before the calculator's cutoff, so a minute at MODERATE still earns 0.
        val before = listOf(HeartRate(150, Timestamp.fromSeconds(1719000000L)), HeartRate(150, Timestamp.fromSeconds(1719000060L)))
        assertEquals(0, FitpointsCalculator.calculateFitpoints(200, before))

        // After the override, one minute at MODERATE earns 50 instead of 30.
        FitpointsCalculator.setPointsForZone(HeartRateZone.MODERATE, 50)
        assertEquals(50, FitpointsCalculator.calculateFitpoints(200, listOf(sample(0, 150), sample(60, 150))))
    }

    @Test
    fun `a session's fitpoints come from the backend`() {
        val backend = startStubBackend()
        // The factory takes a provider, given here as a lambda returning the common component's
        // Retrofit client.
        val repository = FitpointsApiRepository_Factory.create { CommonInjector.commonComponent.retrofitApiClient }.get()

        val session = runBlocking { repository.getFitpointsForSession("session-1", 1) }
        backend.stop()
        assertEquals(120, (session as ApiResult.Success).data.body()!!.data!!.fitpoints)
    }

    @Test
    fun `ranks follow levels and the level state takes the highest reached goal`() {
        val levelSystem = LevelSystem(ResourceRetriever(RuntimeEnvironment.getApplication()))
        // Ranks by level: 10 is Steel, 11 to 15 Bronze, 16 Silver, and 500, beyond every range,
        // maps to the last rank.
        assertEquals("Bronze", levelSystem.getRankForLevel(12).name)
        assertEquals(listOf("Steel", "Bronze", "Bronze", "Silver"), listOf(10, 11, 15, 16).map { levelSystem.getRankForLevel(it).name })
        assertEquals(levelSystem.ranks.last(), levelSystem.getRankForLevel(500))

        val mapper = UserLevelStateMapper().apply { this.levelSystem = levelSystem }
        // Level 3 with 300 points: the cap is 600, so progress is 300/600 = 0.5 and the level is
        // not yet earned.
        val stone = mapper.fromJsonModel(UserLevelJsonModel(level = 3, currentPoints = 300))
        assertEquals(600, stone.currentLevelFitpointCap)
        assertEquals(0.5f, stone.progress)
        assertFalse(stone.isLevelEarned)

        // Level 20 has a cap of 3000, and 3000 points reaches it, so the level counts as earned.
        val weekly = mapper.fromJsonModel(UserLevelJsonModel(level = 20, currentPoints = 3000))
        assertEquals(3000, weekly.currentLevelFitpointCap)
        assertTrue(weekly.isLevelEarned)
    }
}
