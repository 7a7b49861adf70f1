/*
 * Imports Health Connect exercise sessions, step totals and heart-rate samples into the local
 * activity store, one calendar day at a time. updateActivities checks the connection and
 * permissions and picks a start time. It then hands off to updateHealthConnectActivities, which
 * reads exercise and steps records, turns each known exercise session into an Activity with
 * aggregated calories and distance, and collects the days touched. For each day it adds an
 * aggregated steps activity and reconciles the result with the stored Health Connect activities in
 * applyHealthConnectDatabaseChanges. There, paired entries are updated, the rest are inserted with
 * fresh order numbers, and heart-rate sessions that contain or lie within an activity are saved as
 * training sessions. Two changes tokens and a full-sync flag are kept in the app preferences and
 * carry state from one run to the next.
 */
package velrato.android.features.connections.domain.model.healthconnect

import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.changes.Change
import androidx.health.connect.client.changes.DeletionChange
import androidx.health.connect.client.changes.UpsertionChange
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.TotalCaloriesBurnedRecord
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.request.ChangesTokenRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.devices.ExternalOrigin
import velrato.android.common.extensions.launchInBackground
import velrato.android.features.heartrate.domain.MaxHeartRateManager
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Every dependency is a lateinit field filled by injection, so no method may be called before
 * injection has run; touching any of them earlier throws.
 */
class HealthConnectActivityInteractor @Inject constructor() {

    /**
     * Source of the Health Connect client; it is read only once, through the lazy
     * healthConnectClient below.
     */
    @Inject
    lateinit var vgHealthConnectClient: VgHealthConnectClient

    /**
     * Holds the connected state; updateActivities reads it first and clears it when permissions or
     * the client are missing.
     */
    @Inject
    lateinit var healthConnect: HealthConnect

    /**
     * Supplies the distance unit, speed unit and user id used when exercise sessions are turned
     * into activities.
     */
    @Inject
    lateinit var healthConnectActivityMapper: HealthConnectActivityMapper

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    /**
     * Provides the user id for every repository lookup and the distance unit that decides miles
     * versus kilometres.
     */
    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Stored activities are read per day, ordered, updated, looked up by external id and deleted
     * through this repository.
     */
    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityFactory: ActivityFactory

    /**
     * Every read from Health Connect in this class is gated on one of these permission checks.
     */
    @Inject
    lateinit var healthConnectPermissionInteractor: HealthConnectPermissionInteractor

    /**
     * Passed unchanged, together with the GPS interactor below, to the training-session save in
     * saveHealthConnectTrainingSessions.
     */
    @Inject
    lateinit var heartRateCardioSessionInteractor: HeartRateCardioSessionInteractor

    @Inject
    lateinit var gpsCardioSessionInteractor: GpsCardioSessionInteractor

    /**
     * Resolved on first access and then cached, a null result included; with null,
     * updateActivities returns false and updateHealthConnectActivities returns at once.
     */
    private val healthConnectClient: HealthConnectClient? by lazy {
        vgHealthConnectClient.getClient()
    }

    /**
     * Returns true only after a sync has run. It returns false when not connected, and also when
     * no permission is granted or the client is null; in that last case the connected flag is
     * cleared as well. Exceptions from the sync propagate to the caller.
     */
    suspend fun updateActivities(updateFrom: Long): Boolean {
        val result: Boolean

        if (!healthConnect.isConnected()) {
            result = false
        } else if (healthConnectPermissionInteractor.hasAnyPermission() && healthConnectClient != null) {
            // Start of the sync: midnight 30 days ago when the full-sync flag is set. Otherwise it
            // is midnight today for a zero or negative updateFrom, and updateFrom as given in any
            // other case. Example: updateFrom = 0 without the flag syncs only from today's
            // midnight.
            val updateFomFinal = run {
                if (VelratoAppBase.getPrefs().getBoolean("health_connect.run_max_sync_days")) {
                    val calendar = Calendar.getInstance()
                    calendar.add(Calendar.DAY_OF_YEAR, -30)
                    Timestamp.Factory.fromMillis(calendar.timeInMillis).withTime(0, 0, 0).toMillis()
                } else if ((updateFrom <= 0)) {
                    Timestamp.Factory.now().withTime(0, 0, 0).toMillis()
                } else {
                    updateFrom
                }
            }
            updateHealthConnectActivities(updateFomFinal)
            result = true
        } else {
            healthConnect.setConnected(false)
            result = false
        }
        return result
    }

    suspend fun updateHealthConnectActivities(updateFrom: Long) {
        val client = healthConnectClient ?: return
        // The window runs from the clamped start to now in the system zone; an updateFrom 90 days
        // old therefore starts at midnight 30 days ago.
        val mDateFrom = LocalDateTime.ofInstant(Instant.ofEpochMilli(clampToSyncWindow(updateFrom)), ZoneId.systemDefault())
        val mDateTo = LocalDateTime.now()

        // Get all exercise records and step records
        val exerciseRecords = getExerciseRecords(client, mDateFrom, mDateTo)
        // Steps records are used only to mark which days to revisit; each day's step total is
        // aggregated separately in createStepsActivityForDayUsingAggregation.
        val stepRecords = getStepsRecords(client, mDateFrom, mDateTo)

        // Get all data types to aggregate
        val dataTypes = getExtraDataTypesToAggregate()

        // Convert exercise records to activities
        val activities = exerciseRecords.mapNotNull { record ->
            val aggregationResult = if (dataTypes.isNotEmpty()) {
                Logger.log("Health Connect requesting extra exercise data")
                /**
                 * One aggregate request per session, bounded by the session's start and end, so
                 * calories and distance are summed only within it. Without calories or distance
                 * permission the request is skipped and both values stay null.
                 */
                client.aggregate(
                    AggregateRequest(
                        metrics = dataTypes,
                        timeRangeFilter = TimeRangeFilter.between(record.startTime, record.endTime)
                    )
                )
            } else {
                null
            }

            // Kilocalories, later truncated to Int; 0 is stored when there is no aggregate value.
            val energyInKCal = aggregationResult?.get(TotalCaloriesBurnedRecord.ENERGY_TOTAL)?.inKilocalories
            // Converted to the user's unit: miles for MILES, kilometres for anything else.
            // Example: 5000 m becomes 5.0 for a kilometre user and about 3.11 for a miles user.
            val distance = aggregationResult?.get(DistanceRecord.DISTANCE_TOTAL)?.let { length ->
                when {
                    userDetails.getDistanceUnit() == DistanceUnit.MILES -> length.inMiles
                    else -> length.inKilometers
                }
            }

            // Only exercise types with a known activity definition are imported
            val activityType = HealthConnectActivityTypes.entries.firstOrNull {
                // The first enum entry whose healthConnectId equals the session's exercise type
                // wins.
                it.healthConnectId == record.exerciseType
            }
            // A missing match and a virtuagymActDefId of 0 both give 0, and that drops the session
            // through mapNotNull.
            val actDefId = activityType?.virtuagymActDefId ?: 0
            if (actDefId == 0) {
                null
            } else {
                // The converted number is stored with the mapper's distanceUnit, and speed is
                // always 0 for imported sessions.
                val activityDistance = Distance(distance?.toFloat() ?: 0.0f, healthConnectActivityMapper.distanceUnit)
                val speed = Speed(0.0f, healthConnectActivityMapper.speedUnit)
                val startTime = Timestamp.Factory.fromMillis(record.startTime.toEpochMilli())
                val endTime = Timestamp.Factory.fromMillis(record.endTime.toEpochMilli())
                val userId = healthConnectActivityMapper.userDetails.getUserId()
                // Whole seconds between end and start. Example: 09:00:00 to 09:45:30 gives 2730
                // seconds.
                val duration = Duration(endTime.toSeconds() - startTime.toSeconds(), TimeUnit.SECONDS)
                // The record's metadata id becomes externalId, which pairs this activity with its
                // stored counterpart later. The order set here is overwritten by applyOrderForDay
                // for activities that get inserted.
                val activity = Activity(
                    activityDefinitionId = actDefId, userId = userId.toLong(), duration = duration, done = true,
                    kcal = energyInKCal?.toInt() ?: 0, speed = speed, distance = activityDistance, order = 1,
                    timestamp = Timestamp.Factory.fromMillis(record.startTime.toEpochMilli()), timestampEdit = Timestamp.Factory.now(),
                    sets = ArrayList(), setType = SetType.REPS, externalId = record.metadata.id,
                    externalSource = ExternalOrigin.HEALTH_CONNECT.source
                )
                // Distance is marked only when an aggregate value came back, so a measured value
                // can be told apart from the 0 default.
                if (distance != null) {
                    activity.markHasDistance()
                }
                activity
            }
        }

        // Collect every day that has activities or steps
        val days = activities.map { it.timestamp!!.withTime(0, 0, 0).toMillis() }.toMutableList()
        // The start day of each steps record is added as well, so days with steps but no exercise
        // are still processed; duplicates are dropped later by distinct.
        days.addAll(stepRecords.map { Timestamp(it.startTime.toEpochMilli(), TimeUnit.MILLISECONDS).withTime(0, 0, 0).toMillis() })
        // With the full-sync flag set, every day from the window start to now is added, so each
        // day in the window is reconciled even without new records.
        if (VelratoAppBase.getPrefs().getBoolean("health_connect.run_max_sync_days")) {
            Logger.log("Health Connect - Version change detected, processing all days in sync range 30 days")
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = mDateFrom.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            val endMillis = mDateTo.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            // The bound is inclusive: a start at midnight 30 days ago adds 31 days, today
            // included.
            while (calendar.timeInMillis <= endMillis) {
                days.add(Timestamp.Factory.fromMillis(calendar.timeInMillis).withTime(0, 0, 0).toMillis())
                calendar.add(Calendar.DAY_OF_YEAR, 1)
            }
        }

        // Process every collected day
        days.distinct()
            .forEach { dayMillis ->
                val day = Timestamp.Factory.fromMillis(dayMillis)
                // Keeps the day's sessions with kcal at most 9999, distance at most 120.0 and
                // speed at most 80.0. Any other session is logged with its values, reported as an
                // exception and left out of this day's list.
                val dayActivities = activities.filter { activity ->
                    activity.timestamp!!.isSameDay(day)
                }.filter { activity ->
                    (activity.kcal <= 9999 &&
                        activity.distance.value <= 120.0f &&
                        activity.speed.value <= 80.0f).also { valid ->
                        if (!valid) {
                            Logger.log("Activity: $activity")
                            Logger.log("Values: ${activity.duration.inSeconds()} seconds " +
                                "| ${activity.kcal} kcal " +
                                "| ${activity.distance.value} distance " +
                                "| ${activity.speed.value} speed")
                            Logger.logException(Exception("Health Connect Activity Data Beyond Limit"))
                        }
                    }
                }.toMutableList()
                // Heart-rate records are read for the whole day, from midnight to endOfDay, rather
                // than per session; each inner list is one record with at least 10 samples.
                val heartRateData = getHeartRateDataForPeriod(
                    client,
                    Instant.ofEpochMilli(day.withTime(0, 0, 0).toMillis()),
                    Instant.ofEpochMilli(day.endOfDay().toMillis())
                )
                // The day's aggregated step total becomes one more activity; nothing is added when
                // the aggregate holds no count.
                createStepsActivityForDayUsingAggregation(day, client)?.let { dayActivities.add(it) }
                // The list built for this day is reconciled with the stored Health Connect
                // activities of the same day.
                replaceHealthConnectActivitiesForDay(day, dayActivities, heartRateData)
            }

        // Remove flag to run max sync days as sync is complete
        if (VelratoAppBase.getPrefs().getBoolean("health_connect.run_max_sync_days")) {
            Logger.log("Health Connect - Full sync completed, resetting max sync days flag")
            // The flag is cleared only after every day has been processed; if anything throws
            // earlier, it stays set and the next run repeats the 30-day sync.
            VelratoAppBase.getPrefs().putBoolean("health_connect.run_max_sync_days", false)
        }
    }

    /**
     * Runs on the IO dispatcher and sums StepsRecord counts from midnight to endOfDay with one
     * aggregate call. It returns null when the result holds no step count; otherwise the Long
     * total is narrowed to Int for the factory.
     */
    private suspend fun createStepsActivityForDayUsingAggregation(
        day: Timestamp,
        client: HealthConnectClient
    ): Activity? = withContext(Dispatchers.IO) {
        val result = client.aggregate(
            AggregateRequest(
                metrics = setOf(StepsRecord.COUNT_TOTAL),
                timeRangeFilter = TimeRangeFilter.between(
                    Instant.ofEpochMilli(day.withTime(0, 0, 0).toMillis()),
                    Instant.ofEpochMilli(day.endOfDay().toMillis())
                )
            )
        )
        val steps = result[StepsRecord.COUNT_TOTAL] ?: return@withContext null
        activityFactory.createStepsActivity(day, steps.toInt())
    }

    /**
     * Loads the stored Health Connect activities for the user and day on IO. It then passes a copy
     * of the newly built list as dbActivities and the stored list as healthConnectActivities.
     */
    private suspend fun replaceHealthConnectActivitiesForDay(
        day: Timestamp,
        activities: MutableList<Activity>,
        heartRateData: List<List<HeartRate>>
    ) {
        withContext(Dispatchers.IO) {
            val storedActivities = activityRepository.getHealthConnectActivitiesForDay(userDetails.getUserId().toLong(), day)
            // The copy keeps the caller's list intact, since applyHealthConnectDatabaseChanges
            // removes paired entries from its first argument.
            applyHealthConnectDatabaseChanges(ArrayList(activities), storedActivities, heartRateData)
        }
    }

    /**
     * Returns an empty list without heart-rate permission. Otherwise it reads every
     * HeartRateRecord in the range, in ascending pages of up to 1000, until the page token is null
     * or blank. Each remaining record becomes one list of HeartRate values in the record's sample
     * order.
     */
    suspend fun getHeartRateDataForPeriod(
        client: HealthConnectClient,
        mDateFrom: Instant,
        mDateTo: Instant
    ): List<List<HeartRate>> {
        val mHeartRateData = mutableListOf<HeartRateRecord>()

        if (!healthConnectPermissionInteractor.hasHeartRatePermission()) {
            return emptyList()
        }

        Logger.log("Health Connect requesting heart rate data")
        val pageSize = 1000
        var pageToken: String? = null
        do {
            val mHeartRateResponse = client.readRecords(
                ReadRecordsRequest(
                    HeartRateRecord::class,
                    TimeRangeFilter.between(mDateFrom, mDateTo),
                    pageSize = pageSize,
                    ascendingOrder = true,
                    pageToken = pageToken
                )
            )
            mHeartRateData.addAll(mHeartRateResponse.records)
            pageToken = mHeartRateResponse.pageToken
        } while (!pageToken.isNullOrBlank())

        // A record with 9 samples is skipped entirely, while one with 10 is kept. This also
        // guarantees that first() and last() on each returned list have an element.
        val minimumNumberOfHeartRateSamples = 10
        return mHeartRateData
            .filter { it.samples.size >= minimumNumberOfHeartRateSamples }
            .map {
                it.samples.map { sample ->
                    HeartRate(
                        sample.beatsPerMinute.toInt(),
                        Timestamp.Factory.fromMillis(sample.time.toEpochMilli())
                    )
                }
            }
    }

    /**
     * For each group, finds the heart-rate session whose first sample timestamp equals the map key
     * and saves it with the grouped activities as a training session. Groups without such a
     * session are skipped, and groups are handled in the map's insertion order.
     */
    suspend fun saveHealthConnectTrainingSessions(
        heartRateMap: LinkedHashMap<Timestamp, MutableList<Activity>>,
        heartRateCardioSessions: List<List<HeartRate>>
    ) {
        for ((firstValueTimestamp, activities) in heartRateMap) {
            val heartRateCardioSessionToSave = heartRateCardioSessions.firstOrNull {
                it.first().timestamp == firstValueTimestamp
            } ?: continue
            val instructorId = userDetails.getUserId()
            val maxHR = MaxHeartRateManager(userDetails)
            TrainingSessionInteractor.saveAsTrainingSession(
                instructorId,
                activities,
                firstValueTimestamp,
                heartRateCardioSessionToSave,
                maxHR,
                heartRateCardioSessionInteractor,
                gpsCardioSessionInteractor
            )
        }
    }

    /**
     * Numbers the activities consecutively from the repository's next order for the first
     * activity's date, and that date is used for every one of them. Example: next order 4 and
     * three activities give 4, 5 and 6. An empty list, or a first activity without a timestamp, is
     * returned unchanged.
     */
    suspend fun applyOrderForDay(activities: List<Activity>): List<Activity> {
        val firstActivity = activities.firstOrNull() ?: return activities
        val date = firstActivity.timestamp ?: return activities
        val userId = userDetails.getUserId().toLong()
        // get the order to start from for this day
        var orderDay = activityRepository.getNextOrderForDay(userId, date)
        // iterate all activities and set order day we get from the db
        for (activity in activities) {
            activity.updateOrder(orderDay)
            orderDay++
        }
        return activities
    }

    /**
     * Pairs each processable entry of healthConnectActivities with the dbActivities entry of the
     * same externalId. Paired entries are removed from dbActivities, so whatever remains there is
     * inserted as new. Called from replaceHealthConnectActivitiesForDay, dbActivities holds the
     * newly read data and healthConnectActivities the stored rows.
     */
    suspend fun applyHealthConnectDatabaseChanges(
        dbActivities: ArrayList<Activity>,
        healthConnectActivities: List<Activity>,
        heartRateCardioSessions: List<List<HeartRate>>
    ) {
        val dbActivitiesToUpdate = mutableListOf<Activity>()

        // Find activities with the same ID
        healthConnectActivities.forEach { hcActivity ->
            if (shouldProcessActivity(hcActivity)) {
                // With duplicate externalIds in dbActivities, only the first one is paired and
                // removed; the others stay and get inserted.
                val dbActivityEquivalent = dbActivities.firstOrNull { hcActivity.externalId == it.externalId }
                dbActivityEquivalent?.let { dbActivityFound ->
                    // Matched activities are not inserted again
                    dbActivities.remove(dbActivityFound)
                    // A checked entry is unchecked and queued for update even when none of its
                    // values changed.
                    if (hcActivity.isChecked) {
                        hcActivity.isChecked = false
                        hcActivity.markAsModified()
                        dbActivitiesToUpdate.add(hcActivity)
                    }

                    // Copy the new values when any of them changed
                    if (hcActivity.steps != dbActivityFound.steps ||
                        hcActivity.kcal != dbActivityFound.kcal ||
                        hcActivity.duration.inSeconds() != dbActivityFound.duration.inSeconds() ||
                        hcActivity.distance.value != dbActivityFound.distance.value ||
                        hcActivity.speed.value != dbActivityFound.speed.value
                    ) {
                        // Removed first so the entry is not queued twice when it was already added
                        // for being checked.
                        dbActivitiesToUpdate.remove(hcActivity)

                        // Distance, duration, kcal, speed and, when present, steps are copied from
                        // dbActivityFound into hcActivity, and hcActivity is the object passed to
                        // updateActivities.
                        hcActivity.distance = dbActivityFound.distance
                        hcActivity.markAsModified()
                        hcActivity.updateDuration(dbActivityFound.duration)
                        hcActivity.updateKcal(dbActivityFound.kcal)
                        hcActivity.speed = dbActivityFound.speed
                        hcActivity.markAsModified()

                        // Marked done only when the counterpart's timestamp is not in the future;
                        // a future one leaves the done state as it was.
                        if (!dbActivityFound.timestamp!!.isInFuture()) {
                            hcActivity.markAsDone()
                        }

                        // Steps are copied only when the counterpart has a non-null count.
                        dbActivityFound.steps?.let {
                            hcActivity.steps = it
                            hcActivity.markAsModified()
                        }

                        dbActivitiesToUpdate.add(hcActivity)
                    }
                }
            }
        }

        // Only entries queued above are written here; entries of healthConnectActivities without a
        // counterpart are neither updated nor deleted.
        dbActivitiesToUpdate.launchInBackground { activityRepository.updateActivities(it) }

        // Insert the remaining activities in order
        val orderedActivities = applyOrderForDay(dbActivities)
        // Only unpaired entries of dbActivities reach this insert, numbered to follow the orders
        // already used on their day.
        InsertActivities(orderedActivities).execute()

        if (heartRateCardioSessions.isNotEmpty()) {
            Logger.log("Health Connect HR - heart rate sessions found : ${heartRateCardioSessions.size}")

            // Group the activities by the start time of the heart rate session they fall in
            val activitiesToUpdate = (dbActivitiesToUpdate + dbActivities).filter { it.externalSource != "google-fit-steps" }
            // LinkedHashMap keeps the groups in first-match order for
            // saveHealthConnectTrainingSessions.
            val heartRateMap = LinkedHashMap<Timestamp, MutableList<Activity>>()
            // Maps each session's first timestamp to its last. Sessions that share a start
            // timestamp collapse to one entry, and the later session's end wins.
            val startDisplayTimes = heartRateCardioSessions.associate { session ->
                val start = session.first().timestamp
                val end = session.last().timestamp
                Logger.log("Health Connect HR - Heart rate session start time: $start, end time: $end")
                start to end
            }

            Logger.log("Health Connect HR - activities amount: ${activitiesToUpdate.size}")
            Logger.log("Health Connect HR - heart rate sessions amount: ${heartRateCardioSessions.size}")
            activitiesToUpdate.forEach { activity ->
                val plannedFor = activity.timestamp
                if (plannedFor == null) {
                    Logger.log("Health Connect HR - Activity plannedFor is null")
                    return@forEach
                }
                Logger.log("Health Connect HR - Checking activity planned for: $plannedFor")

                // Tolerance of 15 000 ms applied to every boundary in both containment checks.
                val timeLeeway = TimeUnit.SECONDS.toMillis(15L)

                for ((heartRateStartDisplayTime, heartRateEndDisplayTime) in startDisplayTimes) {
                    val activityStart = activity.timestamp!!.toMillis()
                    // End equals start plus the duration in milliseconds. Example: a start of
                    // 10:00:00 and 1800 s give 10:30:00.
                    val activityEnd = activity.duration.inSeconds() * 1000 + activityStart
                    val heartRateSessionStart = heartRateStartDisplayTime.toMillis()
                    val heartRateSessionEnd = heartRateEndDisplayTime.toMillis()
                    // A match needs full containment in either direction within the leeway, not
                    // mere overlap. Example: activity 10:00:00–10:30:00 matches session
                    // 09:59:50–10:30:10, since both ends are within 15 s. A session from 10:20 to
                    // 10:40 fails both checks.
                    val heartRateWithinActivity = heartRateSessionStart >= activityStart - timeLeeway && heartRateSessionEnd <= activityEnd + timeLeeway
                    val activityWithinHeartRate = activityStart >= heartRateSessionStart - timeLeeway && activityEnd <= heartRateSessionEnd + timeLeeway

                    if (!heartRateWithinActivity && !activityWithinHeartRate) {
                        Logger.log("Health Connect HR - Activity did not match with heart rate session from $heartRateStartDisplayTime to $heartRateEndDisplayTime")
                        continue
                    }
                    // Each activity joins only the first matching session in map order, because of
                    // the break below.
                    heartRateMap.getOrPut(heartRateStartDisplayTime) { mutableListOf() }
                        .add(activity)
                    Logger.log("Health Connect HR - Activity matched with heart rate session from $heartRateStartDisplayTime to $heartRateEndDisplayTime")
                    break
                }
            }

            Logger.log("Health Connect HR - Saving ${heartRateMap.size} training sessions")

            // Groups are paired with their sessions again by start timestamp inside
            // saveHealthConnectTrainingSessions.
            saveHealthConnectTrainingSessions(heartRateMap, heartRateCardioSessions)
        }
    }

    /**
     * Processes the activity when all permissions are granted; otherwise only when
     * the steps permission (activity with steps) or the exercise permission (activity without steps) is granted.
     */
    suspend fun shouldProcessActivity(activity: Activity): Boolean {
        if (healthConnectPermissionInteractor.hasAllPermissions()) {
            return true
        }
        val shouldProcessActivity: Boolean
        activity.steps.let {
            // A null or non-positive count is treated as an activity without steps. Example: steps
            // 0 needs the exercise permission, and steps 1200 needs the steps permission.
            shouldProcessActivity = if (it == null || it <= 0) {
                healthConnectPermissionInteractor.hasExercisePermission()
            } else {
                healthConnectPermissionInteractor.hasStepsPermission()
            }
        }
        return shouldProcessActivity
    }

    /**
     * Without exercise permission nothing is read and the token is left alone. A blank stored
     * token triggers a full read of the window, which also stores a token. Otherwise only changes
     * since that token are returned, and the window is ignored.
     */
    suspend fun getExerciseRecords(client: HealthConnectClient, mDateFrom: LocalDateTime, mDateTo: LocalDateTime): List<ExerciseSessionRecord> {
        if (!healthConnectPermissionInteractor.hasExercisePermission()) {
            return emptyList()
        }

        Logger.log("Health Connect requesting exercises")
        // Get changed activity or all
        return if (VelratoAppBase.getPrefs().getString("health_connect.exercise_changes_token", "").isBlank()) {
            getInitialExerciseRecords(client, mDateFrom, mDateTo)
        } else {
            processExerciseChanges(client)
        }
    }

    /**
     * Reads every session in the window in ascending pages of up to 1000 until the page token is
     * null or blank. It then stores a new changes token, so the next run takes the changes path.
     */
    suspend fun getInitialExerciseRecords(
        client: HealthConnectClient,
        mDateFrom: LocalDateTime,
        mDateTo: LocalDateTime
    ): MutableList<ExerciseSessionRecord> {
        var pageToken: String? = null
        val pageSize = 1000
        val mActivityData = mutableListOf<ExerciseSessionRecord>()
        // Get data from Health Connect
        do {
            val activityResponse = client.readRecords(
                ReadRecordsRequest(
                    ExerciseSessionRecord::class,
                    TimeRangeFilter.between(mDateFrom, mDateTo),
                    pageSize = pageSize,
                    ascendingOrder = true,
                    pageToken = pageToken
                )
            )
            mActivityData.addAll(activityResponse.records)
            pageToken = activityResponse.pageToken
        } while (!pageToken.isNullOrBlank())

        val response = client.getChangesToken(ChangesTokenRequest(setOf(ExerciseSessionRecord::class)))
        VelratoAppBase.getPrefs().putString("health_connect.exercise_changes_token", response)
        return mActivityData
    }

    /**
     * Follows getChanges from the stored token until hasMore is false and saves the last
     * nextChangesToken only then. If a call throws midway, the old token stays and the same
     * changes are read again on the next run.
     */
    suspend fun processExerciseChanges(client: HealthConnectClient): MutableList<ExerciseSessionRecord> {
        // Collect the full list of changes for the registered data types, starting from the token
        var nextChangesToken = VelratoAppBase.getPrefs().getString("health_connect.exercise_changes_token", "")
        if (nextChangesToken.isBlank()) {
            // A freshly requested token only yields changes made after it was issued.
            nextChangesToken = client.getChangesToken(ChangesTokenRequest(setOf(ExerciseSessionRecord::class)))
        }
        val changes = arrayListOf<Change>()
        do {
            val response = client.getChanges(nextChangesToken)
            response.changes.forEach { changes.add(it) }
            nextChangesToken = response.nextChangesToken
            if (!response.hasMore) {
                VelratoAppBase.getPrefs().putString("health_connect.exercise_changes_token", nextChangesToken)
                break
            }
        } while (true)

        val deletedList = arrayListOf<String>()
        val exerciseSessionRecords = arrayListOf<ExerciseSessionRecord>()

        // Upserted records are returned for conversion. Deleted record ids are collected, and
        // their stored activities are removed through handleDeletedRecords before this method
        // returns.
        changes.forEach { change ->
            when (change) {
                is UpsertionChange -> {
                    // The cast relies on the token being requested only for ExerciseSessionRecord.
                    exerciseSessionRecords.add(change.record as ExerciseSessionRecord)
                }

                is DeletionChange -> {
                    deletedList.add(change.recordId)
                }

                else -> {
                    // Skip for safety
                }
            }
        }

        handleDeletedRecords(deletedList)
        return exerciseSessionRecords
    }

    /**
     * Returns an empty set without exercise permission, so no aggregate request is made per
     * session. Otherwise calories and distance are each added under their own permission. Example:
     * with only distance granted, the set holds one metric.
     */
    suspend fun getExtraDataTypesToAggregate(): Set<AggregateMetric<*>> {
        val dataTypes: MutableSet<AggregateMetric<*>> = mutableSetOf()
        if (!healthConnectPermissionInteractor.hasExercisePermission()) {
            return dataTypes
        }
        if (healthConnectPermissionInteractor.hasCaloriesPermission()) {
            dataTypes.add(TotalCaloriesBurnedRecord.ENERGY_TOTAL)
        }
        if (healthConnectPermissionInteractor.hasDistancePermission()) {
            dataTypes.add(DistanceRecord.DISTANCE_TOTAL)
        }

        return dataTypes
    }

    /**
     * Uses the same token scheme as exercises, under its own preference key; without the steps
     * permission it returns an empty list and leaves the token alone.
     */
    suspend fun getStepsRecords(client: HealthConnectClient, mDateFrom: LocalDateTime, mDateTo: LocalDateTime): List<StepsRecord> {
        if (!healthConnectPermissionInteractor.hasStepsPermission()) {
            return emptyList()
        }

        Logger.log("Health Connect requesting steps")
        // Get changed steps or all
        return if (VelratoAppBase.getPrefs().getString("health_connect.steps_changes_token", "").isBlank()) {
            getStepsRecordsForDay(client, mDateFrom, mDateTo)
        } else {
            processStepChanges(client)
        }
    }

    /**
     * Looks up stored activities by the deleted external ids and deletes the training sessions of
     * their ids, skipping null ids. It then deletes the activities themselves. An empty list
     * returns before any database call.
     */
    suspend fun handleDeletedRecords(deleteList: ArrayList<String>) {
        if (deleteList.isEmpty()) return
        val apiTrainingSessions = activityRepository.getActivitiesByExternalIds(deleteList)
        TrainingSessionInteractor.deleteTrainingSessionsOfActivities(ArrayList(apiTrainingSessions.mapNotNull { it.id }))
        apiTrainingSessions.launchInBackground { activityRepository.deleteActivities(it) }
    }

    /**
     * Reads every steps record between mDateFrom and mDateTo in ascending pages of up to 1000,
     * then stores a new steps changes token. processStepChanges calls it once per changed day, so
     * the stored token is replaced on each of those calls too.
     */
    suspend fun getStepsRecordsForDay(
        client: HealthConnectClient,
        mDateFrom: LocalDateTime,
        mDateTo: LocalDateTime
    ): MutableList<StepsRecord> {
        var pageToken: String? = null
        val pageSize = 1000
        val stepDailyData = mutableListOf<StepsRecord>()
        // Get data from Health Connect
        do {
            val stepsResponse = client.readRecords(
                ReadRecordsRequest(
                    StepsRecord::class,
                    TimeRangeFilter.between(mDateFrom, mDateTo),
                    pageSize = pageSize,
                    ascendingOrder = true,
                    pageToken = pageToken
                )
            )
            stepDailyData.addAll(stepsResponse.records)
            pageToken = stepsResponse.pageToken
        } while (!pageToken.isNullOrBlank())
        val response = client.getChangesToken(ChangesTokenRequest(setOf(StepsRecord::class)))
        VelratoAppBase.getPrefs().putString("health_connect.steps_changes_token", response)

        return stepDailyData
    }

    /**
     * Only upserts matter here: each changed record's start day is collected, deletions are
     * skipped, and every distinct day is then read again in full from Health Connect.
     */
    suspend fun processStepChanges(client: HealthConnectClient): MutableList<StepsRecord> {
        // Collect the full list of changes for the registered data types, starting from the token
        var nextChangesToken = VelratoAppBase.getPrefs().getString("health_connect.steps_changes_token", "")
        if (nextChangesToken.isBlank()) {
            nextChangesToken = client.getChangesToken(ChangesTokenRequest(setOf(StepsRecord::class)))
        }
        val changes = arrayListOf<Change>()
        do {
            val response = client.getChanges(nextChangesToken)
            response.changes.forEach { changes.add(it) }
            nextChangesToken = response.nextChangesToken
            if (!response.hasMore) {
                VelratoAppBase.getPrefs().putString("health_connect.steps_changes_token", nextChangesToken)
                break
            }
        } while (true)

        // Each upsert is reduced to the midnight of its record start, so three changes on one day
        // lead to a single read.
        val records = mutableListOf<Timestamp>()
        changes.forEach { change ->
            when (change) {
                is UpsertionChange -> {
                    val fixedStartDay = (change.record as StepsRecord).let {
                        Timestamp(
                            it.startTime.toEpochMilli(),
                            TimeUnit.MILLISECONDS
                        ).withTime(0, 0, 0)
                    }
                    records.add(fixedStartDay)
                }
                else -> {
                    // Skip for safety
                }
            }
        }
        // Get steps for all changed days
        val stepData = arrayListOf<StepsRecord>()
        records.distinct().forEach { timestamp ->
            val mDateFrom = LocalDateTime.ofInstant(Instant.ofEpochMilli(clampToSyncWindow(timestamp.withTime(0, 0, 0).toMillis())), ZoneId.systemDefault())
            val mDateTo = LocalDateTime.ofInstant(Instant.ofEpochMilli(clampToSyncWindow(timestamp.endOfDay().toMillis())), ZoneId.systemDefault())
            stepData.addAll(getStepsRecordsForDay(client, mDateFrom, mDateTo))
        }

        return stepData
    }

    // Moves timestamps older than 30 days to the start of the day 30 days ago
    fun clampToSyncWindow(timestampInMillis: Long): Long {
        var timestamp = Timestamp.Factory.fromMillis(timestampInMillis)
        val today = Timestamp.Factory.now()
        // Example: a timestamp 45 days old becomes midnight 30 days ago, while one 10 days old is
        // returned unchanged, time of day included.
        if (timestamp.daysBetween(today) > 30) {
            val calendar = Timestamp.toCalendar(today)
            calendar.add(Calendar.DAY_OF_YEAR, -30)
            timestamp = Timestamp.Factory.fromMillis(calendar.timeInMillis).withTime(0, 0, 0)
        }
        return timestamp.toMillis()
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
