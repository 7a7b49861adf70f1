/*
 * Converts a list of heart-rate samples into a whole number of fitpoints. calculateFitpoints
 * returns 0 when the first sample falls before a fixed cutoff instant; otherwise minutesPerZone
 * credits the gap between each pair of neighbouring samples to the zone of the earlier sample.
 * Each zone's minutes are then multiplied by that zone's per-minute rate from getPointsForZone,
 * summed and rounded. The rates live in app preferences under "fitpoints." plus the zone's
 * technicalName, which setPointsForZone writes and getPointsForZone reads, with hard-coded
 * defaults used until a value is stored.
 */
package velrato.android.features.fitpoints.domain.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.heartrate.domain.model.HeartRateZone
import kotlin.math.round

object FitpointsCalculator {
    fun calculateFitpoints(maxHR: Int, heartRates: List<HeartRate>): Int {
        // Heart rates recorded before the cutoff date earn no fitpoints
        if (isBeforeCutoffDate(heartRates[0].timestamp)) {
            return 0
        }
        val minutesPerZone = minutesPerZone(maxHR, heartRates)

        // Example with default rates: 12 minutes MODERATE (30) gives 360 and 1.5 minutes LIGHT
        // (20) gives 30, so the sum 390.0 rounds to 390; fractional totals round to the nearest
        // integer, with exact halves going to the even neighbour.
        return round(minutesPerZone.entries.sumOf { (zone, minutesInZone) ->
            val pointsForZone = getPointsForZone(zone) * minutesInZone
            pointsForZone.toDouble()
        }).toInt()
    }

    /**
     * Each sample is credited with the time until the next one, so the last sample adds nothing;
     * samples at 0 s, 90 s and 120 s give 1.5 then 0.5 minutes. Every zone starts at 0 in enum
     * order, so the map always has all zones, and an empty list returns all zeros.
     */
    fun minutesPerZone(maxHR: Int, heartRates: List<HeartRate>): LinkedHashMap<HeartRateZone, Float> {
        val minutesPerZone = HeartRateZone.entries.associateWith { 0f }.toMutableMap()
        if (heartRates.isEmpty()) {
            return LinkedHashMap(minutesPerZone)
        }
        for (i in 0 until heartRates.size - 1) {
            val hr = heartRates[i]
            val nextHr = heartRates[i + 1]
            val secondsBetweenEntries = nextHr.timestamp.toSeconds() - hr.timestamp.toSeconds()
            // A gap of exactly 300 seconds still counts; only longer gaps are dropped.
            if (secondsBetweenEntries > 5 * 60) {
                // Possible more than 5 minutes in-between, we ignore that from the calculations
                continue
            }
            val zone = HeartRateZone.fromHeartRate(hr.bpm, maxHR)
            val minutesInZone = (secondsBetweenEntries / 60f)
            minutesPerZone[zone] = minutesInZone + (minutesPerZone[zone] ?: 0f)
        }
        return LinkedHashMap(minutesPerZone)
    }

    /**
     * The cutoff is built in the device's default time zone, so the exact instant shifts with that
     * zone; a timestamp equal to the cutoff is not before it.
     */
    fun isBeforeCutoffDate(timestamp: Timestamp): Boolean {
        val cal = java.util.Calendar.getInstance()
        cal.set(2024, java.util.Calendar.JUNE, 30, 0, 0, 0)
        cal.set(java.util.Calendar.MILLISECOND, 0)
        return timestamp.isBefore(Timestamp.fromMillis(cal.timeInMillis))
    }

    /**
     * HIGH and MAX share the same default of 40; any value stored under the key replaces the
     * default.
     */
    fun getPointsForZone(heartRateZone: HeartRateZone): Int {
        val key = "fitpoints.${heartRateZone.technicalName}"
        val defaultValue = when (heartRateZone) {
            HeartRateZone.REST -> 0
            HeartRateZone.EASY -> 10
            HeartRateZone.LIGHT -> 20
            HeartRateZone.MODERATE -> 30
            HeartRateZone.HIGH, HeartRateZone.MAX -> 40
        }
        return VelratoAppBase.prefs.getInt(key, defaultValue)
    }

    fun setPointsForZone(heartRateZone: HeartRateZone, point: Int) {
        val key = "fitpoints.${heartRateZone.technicalName}"
        // The value is passed first and the key second, the reverse of the getInt call above.
        VelratoAppBase.prefs.setInt(point,key)
    }
}
