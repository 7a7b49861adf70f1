/*
 * Stores and updates training sessions built from activities, heart-rate records and GPS points,
 * reading through TrainingSessionRepository and writing through TrainingSessionDataMapper and, in
 * some methods, the session's own save. Heart-rate records and GPS paths are squashed and turned
 * into JSON relative to a session start timestamp before they are stored on the session.
 * saveAsTrainingSession is the main path: it may put an artificial heart-rate record in front of
 * the real ones, passes single-activity data to the cardio-session interactors, may raise the
 * user's max heart rate, computes fitpoints and inserts a new session. Activity links are replaced
 * or cleared through updateTrainingSessionActivitiesByGuid, which resets the session when no
 * activity ids remain.
 */
package velrato.android.activity_core.trainingsessions.domain

import com.google.gson.Gson
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import velrato.android.activity_core.trainingsessions.db.TrainingSessionDataMapper
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.activity_core.trainingsessions.model.TrainingSessionActivity
import velrato.android.activity_core.trainingsessions.model.TrainingSessionPauseTimeFrame
import velrato.android.activity_core.trainingsessions.parser.TrainingSessionPausesJsonParser
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.gpstracking.jsonmodel.TrainingSessionGpsStartPointJsonModel
import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionPauseJsonModel
import velrato.android.common.extensions.forEachSuspending
import velrato.android.features.fitpoints.domain.model.FitpointsCalculator
import velrato.android.features.heartrate.domain.MaxHeartRateManager
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.heartrate.domain.model.HeartRateSessionSquasher
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPathValidator
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPoint
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPointJsonParser
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPointSquasher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.Serializable
import java.util.Date
import java.util.UUID
import kotlin.math.max

object TrainingSessionInteractor {
    /**
     * Fills in the GPS fields only once: a session that already has a start point, or an empty
     * path, is left unchanged and is not saved.
     */
    fun updateGpsTrack(trainingSession: TrainingSession, gpsPath: List<GpsPoint>) {
        if (trainingSession.gpsStartPoint != null || gpsPath.isEmpty()) {
            return
        }

        val squashedGpsPath: List<GpsPoint> = GpsPointSquasher().squash(gpsPath)

        // The start point comes from the squashed path, while the fallback start timestamp below
        // comes from the first raw point.
        val gpsStartPoint = squashedGpsPath.first()
        val trainingSessionGpsStartPoint = TrainingSessionGpsStartPointJsonModel(
            gpsStartPoint.latitude,
            gpsStartPoint.longitude,
            gpsStartPoint.altitude
        )
        val gpsStartPointJson = Gson().toJson(trainingSessionGpsStartPoint).toString()

        // Relative path offsets are measured from this timestamp; when the session has no start
        // time, the first raw GPS point's time is used, so that point gets offset zero.
        val sessionStartTimestamp =
            trainingSession.timestampStarted ?: Timestamp.fromMillis(gpsPath[0].timestamp)
        val gpsPathJson: String = GpsPointJsonParser.toJson(
            squashedGpsPath,
            sessionStartTimestamp
        )

        trainingSession.gpsStartPoint = gpsStartPointJson
        trainingSession.gpsRelativePath = gpsPathJson
        // Persists only through the session's own save; no data mapper call is made here.
        trainingSession.save()
    }

    /**
     * Like updateGpsTrack, this writes only when no heart-rate JSON is stored yet and records
     * exist.
     */
    fun updateHeartRateData(trainingSession: TrainingSession, heartRateSession: List<HeartRate>) {
        if (trainingSession.heartRate != null || heartRateSession.isEmpty()) {
            return
        }
        val lastKnownHeartRate = heartRateSession.last().bpm
        // A copy of the last bpm, stamped with the current time, is placed at the head of the list
        // handed to the squasher.
        val articifialHeartRate = HeartRate(lastKnownHeartRate, Timestamp.now())
        val squashedHeartRateSession =
            HeartRateSessionSquasher().squash(listOf(articifialHeartRate) + heartRateSession)
        val heartRateJson =
            HeartRateJsonParser().toJson(squashedHeartRateSession, trainingSession.timestampStarted)

        trainingSession.heartRate = heartRateJson
        // The heart-rate start is taken from the first real record, not from the artificial one.
        trainingSession.timestampHeartRateStarted = heartRateSession[0].timestamp
        trainingSession.save()
    }

    suspend fun deleteTrainingSessionsOfActivities(activityIds: ArrayList<Long>) {
        // Runs on the IO dispatcher; each session found is reset and then written through the data
        // mapper, one after the other via forEachSuspending.
        withContext(Dispatchers.IO) {
            val trainingSessions = TrainingSessionRepository.findByActivityIds(activityIds)
            trainingSessions.forEachSuspending {
                it.reset()
                TrainingSessionDataMapper.save(it)
            }
        }
    }

    /**
     * Get training sessions in a range starting at [startDate].
     * Returns null if neither a positive limit nor a positive offset is provided.
     */
    suspend fun loadTrainingSessionsInRange(
        startDate: Timestamp,
        limit: Long = -1,
        offset: Long? = null
    ): List<TrainingSession>? {
        // Example: the defaults (limit -1, offset null) return null; limit -1 with offset 5
        // reaches the repository with the limit still -1.
        if (limit <= 0 && (offset == null || offset <= 0)) {
            return null
        }

        return TrainingSessionRepository.loadInRange(
            startDate,
            limit,
            offset
        )
    }

    /**
     * for every activity in this list add it to this training session as an trainingSessionActivities
     * and clear the completed timestamp
     */
    suspend fun addActivitiesToTrainingSession(guid: String, activityIds: List<Long>) {
        // Loads with the full-data flag set; the !! throws if no session has this guid or if its
        // activity link list is null.
        val trainingSession = TrainingSessionRepository.getByGuid(guid, true)!!
        // Ids are appended without checking for links already present, so repeated ids produce
        // duplicate links.
        trainingSession.trainingSessionActivities!!.addAll(activityIds.map {
            TrainingSessionActivity(
                trainingSessionGuid = guid,
                activityRemoteId = it,
                id = null
            )
        })
        trainingSession.timestampCompleted = null
        // Both the session's own save and the data mapper save run, in this order, after the
        // completed timestamp is cleared.
        trainingSession.save()
        TrainingSessionDataMapper.save(trainingSession)
    }

    /**
     * goes through every trainingSession that contains any of the activity ids of the activityList
     * and updates the trainingSession activity list itself after removing the removed activities
     */
    suspend fun cleanUpTrainingSessionsByRemovedActivities(activityList: List<Long>) {
        val trainingSessions = TrainingSessionRepository.findByActivityIds(activityList)

        for (trainingSession in trainingSessions) {
            // Works on a copy of the loaded activities; a session whose activities are null ends
            // up with an empty list and is therefore reset by the update call.
            val trainingSessionActivities = trainingSession.activities?.toMutableList() ?: mutableListOf()
            // Example: activities with ids 1, 2 and 3 and an activityList of [2] leave ids [1, 3];
            // activities without an id are dropped by mapNotNull below.
            trainingSessionActivities.removeAll { activity ->
                activity.id in activityList
            }

            val activityIds = trainingSessionActivities.mapNotNull { it.id }
            // The update fetches the session again by guid rather than reusing this instance.
            updateTrainingSessionActivitiesByGuid(trainingSession.guid, activityIds)
        }
    }

    suspend fun clearActivitiesByGuid(guid: String) {
        // An empty list takes the reset branch of updateTrainingSessionActivitiesByGuid.
        updateTrainingSessionActivitiesByGuid(guid, emptyList())
    }

    suspend fun createTrainingSession(
        activityType: Int,
        startDate: Date,
        startTimestamp: Timestamp? = null,
        activityIds: List<Long>
    ) : TrainingSession {
        // A session whose start date falls on the current day is created completed, with the
        // completion time set to now; any other date leaves the completed timestamp null.
        val completedTrainingSession = Timestamp.fromMillis(startDate.time).isToday()

        val completedTimestamp = if (completedTrainingSession) Timestamp.now() else null

        // The same random guid keys the session and each activity link built below.
        val trainingSessionGuid = UUID.randomUUID().toString()

        val trainingSessionActivities = activityIds.map {
            TrainingSessionActivity(
                trainingSessionGuid = trainingSessionGuid,
                activityRemoteId = it,
                id = null
            )
        }

        val now = Timestamp.now()
        // The unnamed true argument is positional, so it must stay in the slot right after
        // timestampCompleted.
        val trainingSession = TrainingSession(
            guid = trainingSessionGuid,
            userId = activityType,
            performDate = startDate,
            heartRate = null,
            timestampHeartRateStarted = null,
            timestampCreated = now,
            timestampStarted = startTimestamp,
            timestampUpdated = now,
            timestampDeleted = null,
            timestampCompleted = completedTimestamp,
            true,
            trainingSessionActivities = trainingSessionActivities.toMutableList(),
            activities = null,
            gpsStartPoint = null,
            gpsRelativePath = null,
            fitpoints = null,
            dirtyFitpoints = false,
            pauses = null
        )
        // The same instance that was inserted is returned to the caller.
        TrainingSessionDataMapper.insert(trainingSession)

        return trainingSession
    }

    suspend fun saveAsTrainingSession(
        activityType: Int,
        activities: List<Activity>,
        cardioSessionStartTimestamp: Timestamp?,
        heartRate: List<HeartRate>,
        maxHeartRateManager: MaxHeartRateManager,
        heartRateCardioSessionInteractor: HeartRateCardioSessionInteractor,
        gpsCardioSessionInteractor: GpsCardioSessionInteractor,
        gpsPath: List<GpsPoint>? = null,
        pauses: List<TrainingSessionPauseTimeFrame>? = null,
        hasGps: Boolean = true,
        trackSingleActivity: Boolean = true,
        hasHeartRate: Boolean = true,
        isFirstBatch: Boolean = true,
    ): Serializable? {
        // With no activities nothing is processed or stored and null is returned.
        if (activities.isEmpty()) {
            return null
        }

        // The first activity must have a timestamp, or the !! throws; its date becomes the
        // session's perform date.
        val firstActivityStartTimestamp: Timestamp = activities[0].timestamp!!
        val isActiveRecordingSession =
            firstActivityStartTimestamp.isBeforeToday()

        // When the first activity starts before today the completed timestamp starts as null,
        // otherwise it is now; for later batches with heart rate it is overwritten below by the
        // last record's time.
        var sessionEndTimestamp = if (isActiveRecordingSession) null else Timestamp.now()

        // Add an artificial heart rate record with the last known heart rate
        var heartRateInternal = heartRate
        // Only a first batch without pauses gets the artificial record; heartRateInternal is the
        // list passed to both heart-rate interactor calls and to the squasher.
        if (heartRate.isNotEmpty() && (pauses == null || pauses.isEmpty()) && isFirstBatch) {
            val lastHeartRate = heartRate.last()
            val lastHeartRateBpm = lastHeartRate.bpm
            val artificialHeartRate = HeartRate(
                lastHeartRateBpm,
                Timestamp.now()
            )
            heartRateInternal = listOf(artificialHeartRate) + heartRate
        }

        var estimatedFitpoints = 0
        var summaryHeartRate = listOf<HeartRate>()
        if (heartRate.isNotEmpty()) {
            // Per-activity heart-rate processing runs only for one activity with
            // trackSingleActivity set; with several activities only the session summary is kept.
            if (activities.size == 1 && trackSingleActivity) {
                val singleActivity = activities.first()
                heartRateCardioSessionInteractor.processHeartRate(
                    heartRateInternal,
                    singleActivity
                )
            }

            // later batches end at the last heart rate record
            if (!isFirstBatch) {
                sessionEndTimestamp = heartRate.last().timestamp
            }

            summaryHeartRate = HeartRateSessionSquasher().squash(heartRateInternal)
            val userDetails = maxHeartRateManager.userDetails
            val highestHeartRate = summaryHeartRate.maxOfOrNull { it.bpm }
            val currentMaxHeartRate = userDetails.maxHeartRate
            val userSetHeartRateMax = userDetails.heartRateMaxSetting

            val calculatedMaxHeartRate = UserDetails.estimateMaxHeartRate(userDetails)
            // True when the stored max is below the user's setting, whatever was recorded.
            val hasHeartRateSurpassedSetting = currentMaxHeartRate < userSetHeartRateMax
            // Example: stored max 180, setting 190, highest recorded 175 and estimate 185 give an
            // update to max(175, 185) = 185; stored max 180, setting 170 and highest 186 give 186;
            // stored max 180, setting 170 and highest 175 change nothing.
            val shouldUpdateMaxHeartRate =
                highestHeartRate != null && (highestHeartRate > currentMaxHeartRate || hasHeartRateSurpassedSetting)

            if (shouldUpdateMaxHeartRate) {
                // if the current max HR is below the user's setting,
                // the higher of the highest recorded and the estimated max HR is used
                val calculatedHigherMaxHeartRate =
                    max(highestHeartRate, calculatedMaxHeartRate)
                val newUserMaxHearRate = if (hasHeartRateSurpassedSetting) {
                    calculatedHigherMaxHeartRate
                } else {
                    highestHeartRate
                }

                // hrMax further down reads maxHeartRate from the manager's userDetails again after
                // this assignment.
                userDetails.maxHeartRate = newUserMaxHearRate
            }
        }

        var gpsPathList = gpsPath
        if (!gpsPath.isNullOrEmpty()) {
            // Squashing happens before validation, and the squashed list replaces the raw path for
            // storage below.
            gpsPathList = GpsPointSquasher().squash(gpsPath)
            if (GpsPathValidator.isValid(gpsPathList) && activities.size == 1 && hasGps) {
                val singleActivity = activities.first()
                // A valid path for one activity with hasGps set requires
                // cardioSessionStartTimestamp to be non-null, or the !! throws.
                gpsCardioSessionInteractor.processGps(
                    cardioSessionStartTimestamp!!,
                    gpsPathList,
                    singleActivity,
                    pauses = pauses
                )
            }
        }

        // The summary receives the unsquashed list including any artificial record, not
        // summaryHeartRate.
        if (activities.size == 1 && heartRate.isNotEmpty() && hasHeartRate) {
            val singleActivity = activities.first()
            heartRateCardioSessionInteractor.processHeartRateSummary(
                heartRateInternal,
                singleActivity
            )
        }

        val activityDate = firstActivityStartTimestamp.toDate()

        val hrMax = maxHeartRateManager.userDetails.maxHeartRate

        val now = Timestamp.now()

        val summaryHeartRateStartTimestamp: Timestamp?
        val summaryHeartRateJson: String?
        val sessionFitpoints: Int?
        if (summaryHeartRate.isNotEmpty()) {
            summaryHeartRateStartTimestamp = summaryHeartRate[0].timestamp
            summaryHeartRateJson =
                HeartRateJsonParser().toJson(summaryHeartRate, cardioSessionStartTimestamp)
            // Fitpoints use hrMax as read after any max heart-rate update above.
            sessionFitpoints = FitpointsCalculator.calculateFitpoints(
                hrMax,
                summaryHeartRate
            )

            // A positive fitpoint result sets dirtyFitpoints on the new session.
            estimatedFitpoints = sessionFitpoints
        } else {
            summaryHeartRateStartTimestamp = null
            summaryHeartRateJson = null
            sessionFitpoints = null
        }
        // Only save GPS data if there's an associated path
        val gpsPathString: String?
        val gpsStartPointString: String?
        if (gpsPathList != null && gpsPathList.isNotEmpty()) {
            // A non-empty path requires a non-null cardio session start; points stamped before it
            // are dropped.
            val gpsMillis = cardioSessionStartTimestamp!!.toMillis()
            val filteredPath = ArrayList<GpsPoint>()
            for (point in gpsPathList) {
                // Example: a start at 10000 ms and points at 9500, 10000 and 12000 keep the last
                // two; if every point is earlier, filteredPath is empty and first() throws.
                val pointMillis = point.timestamp - gpsMillis
                if (pointMillis >= 0) {
                    filteredPath.add(point)
                }
            }
            gpsStartPointString = Gson().toJson(
                TrainingSessionGpsStartPointJsonModel(
                    filteredPath.first().latitude,
                    filteredPath.first().longitude,
                    filteredPath.first().altitude
                )
            ).toString()
            gpsPathString = GpsPointJsonParser.toJson(
                filteredPath,
                cardioSessionStartTimestamp
            )
        } else {
            gpsPathString = null
            gpsStartPointString = null
        }

        val pausesJson = if (!pauses.isNullOrEmpty()) {
            // Every pause must have an end; an open pause makes the !! throw.
            val jsonModels = pauses.map {
                TrainingSessionPauseJsonModel(
                    it.start,
                    it.end!!
                )
            }

            TrainingSessionPausesJsonParser.toJson(jsonModels)
        } else {
            null
        }

        // A fresh guid is generated, so each call inserts a new session rather than updating one.
        val trainingSessionGuid = UUID.randomUUID().toString()

        // Sessions saved here carry the Activity objects directly and no activity link list,
        // unlike those from createTrainingSession.
        val trainingSession = TrainingSession(
            guid = trainingSessionGuid,
            userId = activityType,
            performDate = activityDate,
            heartRate = summaryHeartRateJson,
            timestampHeartRateStarted = summaryHeartRateStartTimestamp,
            timestampCreated = now,
            timestampStarted = cardioSessionStartTimestamp,
            timestampUpdated = now,
            timestampDeleted = null,
            timestampCompleted = sessionEndTimestamp,
            true,
            trainingSessionActivities = null,
            activities = activities,
            gpsStartPoint = gpsStartPointString,
            gpsRelativePath = gpsPathString,
            fitpoints = sessionFitpoints,
            dirtyFitpoints = estimatedFitpoints > 0,
            pauses = pausesJson
        )
        TrainingSessionDataMapper.insert(trainingSession)

        return trainingSession
    }

    /**
     * Loads the training session by [guid], applies [updater] to it and saves it.
     */
    suspend fun updateByGuid(guid: String, updater: (trainingSession: TrainingSession) -> Unit) {
        // Loads without full data and throws if the guid is unknown; the result is persisted only
        // through the data mapper, not through the session's own save.
        val trainingSession = TrainingSessionRepository.getByGuid(guid, withFullDataLoad = false)!!
        updater(trainingSession)
        TrainingSessionDataMapper.save(trainingSession)
    }

    suspend fun updateTrainingSessionActivitiesByGuid(guid: String, activityIds: List<Long>) {
        // The !! throws when no session has this guid.
        val trainingSession = TrainingSessionRepository.getByGuid(guid, true)!!

        if (activityIds.isNotEmpty()) {
            trainingSession.timestampCompleted = null
            // The id list replaces the existing links entirely, and the completed timestamp is
            // cleared.
            trainingSession.trainingSessionActivities = activityIds.map { activityId ->
                TrainingSessionActivity(
                    trainingSessionGuid = guid,
                    activityRemoteId = activityId,
                    id = null
                )
            }.toMutableList()
        } else {
            // With no ids left the session is reset instead of keeping an empty link list.
            trainingSession.reset()
        }

        // Both saves run in either branch, the session's own save first.
        trainingSession.save()
        TrainingSessionDataMapper.save(trainingSession)
    }
}
