/*
 * Tests TrainingSessionGpsPathInteractor under Robolectric. It rebuilds path points from stored
 * JSON: a start point, offsets from it, and paused time ranges. From a fixed six-point run it then
 * computes pace splits in kilometres or miles, and the unit it uses depends on the user's stored
 * distance unit.
 */
package velrato.android.ui.activity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.domain.UserDetails
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPathPoint
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPoint
import velrato.android.ui.activity.presentation.screen.training.gpsmap.model.TrainingSessionGpsPathInteractor

@RunWith(RobolectricTestRunner::class)
class GpsPathTest {

    /** Distances (m), seconds and altitudes of a run; the boundary of the first km lies between 980 and 1020 m. */
    private val path = listOf(0.0 to 0L, 500.0 to 150L, 980.0 to 300L, 1020.0 to 308L, 1500.0 to 450L, 2100.0 to 640L)
        .mapIndexed { i, (metres, seconds) -> GpsPathPoint(GpsPoint(52.0 + i * 0.001, 4.0, 10.0 + i * 4, seconds), metres, seconds, false) }

    /**
     * commit() writes the unit at once, before UserDetails is built, so the new instance sees the
     * chosen unit.
     */
    private fun splits(unit: DistanceUnit) = TrainingSessionGpsPathInteractor().apply {
        VelratoAppBase.getInstance().sharedPreferences.edit().putString(UserDetails.KEY_DISTANCE_UNIT, unit.name).commit()
        userDetails = UserDetails()
    }.calculatePaceSplits(path)

    @Test
    fun `the stored path is rebuilt around its start point, paused segments flagged and not counted`() {
        // Offsets are added to the start point: the last latitude offset 270 ends at 52.0027, and
        // altitude 10 + 3 gives 13.
        val points = TrainingSessionGpsPathInteractor.buildPathPoints(
            """{"lat":52.0,"lng":4.0,"alt":10.0}""",
            """[{"lat":0.0,"lng":0.0,"alt":0.0,"ts":0},{"lat":90.0,"lng":0.0,"alt":1.0,"ts":30},{"lat":180.0,"lng":0.0,"alt":2.0,"ts":60},{"lat":270.0,"lng":0.0,"alt":3.0,"ts":90}]""",
            """[{"start":50,"end":70}]"""
        )

        assertEquals(listOf(false, false, true, true), points.map { it.isPaused })
        assertEquals(52.0027, points.last().gpsPoint.latitude, 1e-9)
        assertEquals(13.0, points.last().gpsPoint.altitude, 0.0)
        // Points inside the paused range add no time or distance, so the last point keeps the 30 s
        // and the distance of the second point.
        assertEquals(30L, points.last().duration)
        assertEquals(points[1].distance, points.last().distance, 0.0)
    }

    @Test
    fun `km splits close at each 1000 m, interpolated between the points around it`() {
        // Splits at 1000 m and 2000 m, plus the 100 m that are left over.
        val splits = splits(DistanceUnit.KM)

        assertEquals(listOf(1.0, 1.0, 0.1), splits.map { Math.round(it.distance * 1000) / 1000.0 })
        // 1000 m lies halfway between 980 m (300 s) and 1020 m (308 s), so the first split ends at
        // 304 s.
        assertEquals(304.0, splits[0].duration, 1e-9)
        // 2000 m is 500/600 of the way from 1500 m (450 s) to 2100 m (640 s), which gives 608.333
        // s; less 304 leaves 304.333 s.
        assertEquals(304.333, splits[1].duration, 1e-3)
        assertEquals(31.667, splits[2].duration, 1e-3)
        // The split's position is interpolated too: halfway between latitudes 52.002 and 52.003.
        assertEquals(52.0025, splits[0].latitude!!, 1e-9)
        assertEquals(listOf(12.0, 8.0, 0.0), splits.map { it.elevation })
    }

    @Test
    fun `mile splits close at 1609 m, their climb in whole feet`() {
        val splits = splits(DistanceUnit.MILES)

        assertEquals(2, splits.size)
        assertEquals(1.0, splits[0].distance, 1e-9)
        // A mile is 1609.344 m: 109.344/600 of the 190 s from 1500 m gives 450 + 34.626 s.
        assertEquals(484.626, splits[0].duration, 1e-3)
        // The remaining 490.656 m is 0.305 of a mile.
        assertEquals(0.305, splits[1].distance, 1e-3)
        assertEquals(listOf(65.0, 0.0), splits.map { it.elevation })
    }
}
