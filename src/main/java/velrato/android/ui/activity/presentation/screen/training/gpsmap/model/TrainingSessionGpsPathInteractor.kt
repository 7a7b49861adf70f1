/*
 * Turns stored GPS track JSON into path points and then into per-distance pace splits.
 * buildPathPoints parses the start point, offsets each relative point from it, and sums distance
 * and duration only over segments outside pause frames. calculatePaceSplits walks those points
 * pairwise. It starts a new split each time the total distance crosses the next kilometre or mile,
 * chosen by the user's unit, and interpolates the time and position of each boundary. toLatLngs
 * pulls map coordinates from the splits that have them. Only calculatePaceSplits needs the
 * injected userDetails.
 */
package velrato.android.ui.activity.presentation.screen.training.gpsmap.model

import androidx.compose.runtime.internal.StabilityInferred
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import velrato.android.activity_core.trainingsessions.parser.TrainingSessionPausesJsonParser
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.PaceSplit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.gpstracking.jsonmodel.TrainingSessionGpsStartPointJsonModel
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPathPoint
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPoint
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPointJsonParser
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class TrainingSessionGpsPathInteractor @Inject constructor() {

    companion object {

        @JvmStatic
        fun buildPathPoints(startPoint: String?, points: String?, pauses: String?) =
            ArrayList<GpsPathPoint>().apply {
                // building path
                val startPointJson = startPoint ?: ""
                // Without a start point no positions can be computed, so the result is empty even
                // when points exist.
                val startGpsPoint = if (startPointJson.isEmpty()) {
                    null
                } else {
                    val model = Gson().fromJson(startPointJson, TrainingSessionGpsStartPointJsonModel::class.java)
                    GpsPoint(model.lat, model.lng, model.alt, 0L)
                }
                startGpsPoint?.let { start ->
                    var totalDistance = 0.0
                    var totalDuration = 0L

                    // The start point itself is added only when there are no other points.
                    // Otherwise the list begins with the first relative point.
                    val startPathPoint = GpsPathPoint(start, totalDistance, totalDuration, false)
                    val relativePoints = if (!points.isNullOrEmpty()) {
                        ArrayList<GpsPoint>().also { parsed ->
                            GpsPointJsonParser.fromJson(points).forEach { model ->
                                parsed.add(GpsPoint(model.lat, model.lng, model.alt, model.ts))
                            }
                        }
                    } else {
                        emptyList()
                    }

                    if (relativePoints.isEmpty()) {
                        add(startPathPoint)
                    } else {
                        // point coordinates are stored relative to the start point
                        var previous = start
                        relativePoints.map {
                            // Latitude and longitude offsets are scaled by 1/100000, so a stored
                            // latitude of 250 adds 0.0025 degrees. The altitude offset is added
                            // unscaled, and timestamps are used as stored.
                            GpsPoint(
                                start.latitude + (it.latitude / 100000.0),
                                start.longitude + (it.longitude / 100000.0),
                                start.altitude + it.altitude,
                                it.timestamp
                            )
                        }.forEach {
                            val pauseFrames = TrainingSessionPausesJsonParser.parse(pauses)
                            // A segment counts as paused if either of its ends lies inside any
                            // frame. The frame start is inclusive and the end exclusive, so for a
                            // frame from 100 to 200 a timestamp of 199 is paused and 200 is not. A
                            // null end covers everything from the start onward.
                            val isPaused = pauseFrames.any { pauseFrame ->
                                val isStartTimestampPaused = previous.timestamp >= pauseFrame.start &&
                                    (pauseFrame.end == null || previous.timestamp < pauseFrame.end!!.toLong())
                                val isEndTimestampPaused = it.timestamp >= pauseFrame.start &&
                                    (pauseFrame.end == null || it.timestamp < pauseFrame.end!!.toLong())
                                isStartTimestampPaused || isEndTimestampPaused
                            }

                            // Paused segments add nothing, so the totals stay flat across a pause.
                            // The point is still added, flagged as paused.
                            if (!isPaused) {
                                totalDistance += it.distanceTo(previous, true)
                                totalDuration += it.timestamp - previous.timestamp
                            }

                            val point = GpsPathPoint(it, totalDistance, totalDuration, isPaused)
                            add(point)
                            // The next segment is measured from this absolute point.
                            previous = point.gpsPoint
                        }
                    }
                }
            }

        /**
         * Returns the coordinates of the pace splits that have a location.
         */
        @JvmStatic
        fun ArrayList<PaceSplit>.toLatLngs() =
            this
                .filter { it.latitude != null && it.longitude != null }
                .map { LatLng(it.latitude!!, it.longitude!!) }
    }

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Calculates the pace splits for a list of GPS path points. Every time the total distance
     * passes a multiple of one kilometre or mile, a new entry is created.
     */
    fun calculatePaceSplits(gpsPoints: List<GpsPathPoint>): ArrayList<PaceSplit> {
        val paceSplits = ArrayList<PaceSplit>()

        // Fewer than two points form no segment, so an empty list is returned.
        if (gpsPoints.size <= 1) {
            return paceSplits
        }

        val itLast = gpsPoints.lastIndex
        // Split length in metres: 1000 for kilometres and 1609.344 for any other unit.
        val conversion = when (userDetails.getDistanceUnit()) {
            DistanceUnit.KM -> 1_000.0
            else -> 1_609.344
        }

        // distance and duration at the end of the previous split
        var previousDistance = 0.0
        // previousDistance and cost hold the total distance and duration at the last closed split
        // boundary.
        var cost = 0.0

        // Visits each consecutive pair of points, and index is that of current. Returning current
        // makes it the next previous.
        gpsPoints.reduceIndexed { index, previous, current ->
            // create first pace split entry
            if (paceSplits.isEmpty()) {
                // The split's elevation field first holds the altitude where the split starts. It
                // becomes the gain only when the split closes.
                paceSplits.add(
                    PaceSplit(
                        distance = 0.0,
                        duration = 0.0,
                        elevation = previous.gpsPoint.altitude
                    )
                )
            }

            // distance split data
            val previousSplitDistance = paceSplits.size * conversion
            val curentSplitData = paceSplits.last()
            curentSplitData.distance = (current.distance - previousDistance) / conversion
            val currentTime = current.duration.toDouble()
            curentSplitData.duration = currentTime - cost // duration of current pace split

            val currentSplitDistance = current.distance
            val currentAltitude = current.gpsPoint.altitude
            // For example, with kilometres and the first split open, take previous at 900 m and
            // 300 s and current at 1100 m and 360 s. Then delta is 200, deficit is 100 and factor
            // is 60 * 100 / 200 = 30. The boundary is at 1000 m and 330 s. The split closes with
            // distance 1.0 and duration 330, and the next one opens with distance 0.1 and duration
            // 30.
            if (currentSplitDistance >= previousSplitDistance) {
                // interpolate where the split boundary lies between the two points
                val delta = currentSplitDistance - previous.distance
                val deficit = currentSplitDistance - previousSplitDistance
                val factor = (current.duration - previous.duration) * deficit / delta
                val splitEndDistance = currentSplitDistance - deficit
                val splitEndTime = currentTime - factor

                // close the current split at the boundary
                curentSplitData.distance = (splitEndDistance - previousDistance) / conversion
                curentSplitData.duration = splitEndTime - cost // duration of current pace split

                // Gain runs from the split's start altitude to the current point's altitude. For
                // units other than kilometres it is converted to feet and truncated, so 10 m
                // becomes 32.
                var elevation = currentAltitude - curentSplitData.elevation
                if (userDetails.getDistanceUnit() != DistanceUnit.KM) {
                    elevation = (elevation * 3.28084f).toInt().toDouble() // meters to feet
                }
                curentSplitData.elevation = elevation

                // determine where it would be on the line
                val percent = deficit / delta
                val lastPoint = previous.gpsPoint
                val latitude = current.gpsPoint.latitude - (current.gpsPoint.latitude - lastPoint.latitude) * percent
                val longitude = current.gpsPoint.longitude - (current.gpsPoint.longitude - lastPoint.longitude) * percent
                curentSplitData.latitude = latitude
                curentSplitData.longitude = longitude

                // Add the excess distance/duration to the new one
                paceSplits.add(
                    PaceSplit(
                        distance = deficit / conversion,
                        duration = factor,
                        elevation = current.gpsPoint.altitude
                    )
                )

                // store previous distance
                previousDistance = splitEndDistance
                cost = splitEndTime
            }

            // add elevation if last entry
            if (index == itLast) {
                var elevation = currentAltitude - paceSplits.last().elevation
                if (userDetails.getDistanceUnit() != DistanceUnit.KM) {
                    elevation = (elevation * 3.28084f).toInt().toDouble() // meters to feet
                }

                paceSplits.last().elevation = elevation
            }

            current
        }

        return paceSplits
    }
}
