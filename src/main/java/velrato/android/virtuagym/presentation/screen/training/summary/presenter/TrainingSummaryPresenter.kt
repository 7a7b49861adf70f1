/*
 * Builds the post-workout summary screen for a stored training session and feeds it to the view.
 * onViewCreated stores the view, then loadData reads the session and its done activities and
 * computes distance, speed or pace, elevation, duration, calories, heart rate, strength totals and
 * muscle groups. It pushes these to the view as summary items, map path and charts. A separate
 * coroutine loads or syncs fitpoints for eligible sessions. Back in onViewCreated, calories either
 * appear at once or count up before the stats are shown.
 */
package velrato.android.virtuagym.presentation.screen.training.summary.presenter

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository
import velrato.android.activity_core.domain.sync.activitydefinition.SyncHelpers
import velrato.android.activity_core.trainingsessions.db.TrainingSessionDataMapper
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Pace
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.fitpoints.domain.api.FitpointsApiRepository
import velrato.android.features.fitpoints.domain.model.FitpointsCalculator
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryItem
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryOption
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryShareOptionsInteractor
import velrato.android.ui.activity.presentation.screen.training.gpsmap.model.TrainingSessionGpsPathInteractor
import velrato.android.ui.activity.presentation.screen.training.gpsmap.model.TrainingSessionGpsPathInteractor.Companion.toLatLngs
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.max

@StabilityInferred(parameters = 0)
class TrainingSummaryPresenter @Inject constructor() : ScreenPresenter()
{

    /**
     * The injected fields are filled after construction, so they can be used only once injection
     * has run and before onViewCreated starts loading.
     */
    @Inject
    lateinit var activityInfoRepository: ActivityInfoRepository

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var pathInteractor: TrainingSessionGpsPathInteractor

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var activityDurationCalculator: ActivityDurationCalculator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var fitpointsApiRepository: FitpointsApiRepository

    @Inject
    lateinit var optionsInteractor: TrainingSummaryShareOptionsInteractor

    /**
     * Set from the user's fitpoints access at the start of onViewCreated's coroutine.
     */
    private var fitpointsEnabled = false
    /**
     * Filled by getDoneActivityInfos during loadData; onViewCreated reads it afterwards to total
     * calories, so reading it before loadData would throw.
     */
    private lateinit var activityInfos: ArrayList<ActivityInfo>

    /**
     * Assigned first in onViewCreated, because loadData and the fitpoints callbacks read the
     * session id and bindings from it.
     */
    private lateinit var view: TrainingSummaryActivity

    /**
     * Stays empty unless loadData computes groups while muscle groups are not hidden; this field
     * is what setMuscleGroups receives.
     */
    private var muscleGroups: List<MuscleGroupsView.MuscleGroupItem> = emptyList()

    interface View

    /**
     * The view is stored before launching because loadData reads view.sessionId; all loading and
     * display happens inside presenterScope.
     */
    fun onViewCreated(view: TrainingSummaryActivity)
    {
        this.view = view

        presenterScope.launch {

            fitpointsEnabled = userDetails.hasFitpointsAccess()

            loadData()

            // When the view reports a loading state or the user is a guest, calories and stats are
            // shown at once with no animation.
            if (view.loadingState.value || userDetails.isGuest()) {

                val caloriesBurned = activityInfos.sumOf { it.activity!!.kcal }
                view.setCaloriesCount(caloriesBurned)
                view.showCalories()

                view.showStats()

            } else {

                val totalCalories = activityInfos.sumOf { it.activity!!.kcal }.toFloat()

                // Count the calories up in steps
                presenterScope.launch {
                    // 1000 ms over 50 steps gives 20 ms per step; for 250 kcal the count shows 5,
                    // 10, … 250, each value truncated by toInt.
                    val stepDelay = DELAY_TOTAL_MS / STEPS
                    for (i in 1..STEPS) {
                        val calculatedCalories = (totalCalories / STEPS) * i
                        this@TrainingSummaryPresenter.view.setCaloriesCount(calculatedCalories.toInt())

                        delay(stepDelay)
                    }
                }

                view.binding.summary.startCalorieAnimation()

                // Stats appear 1100 ms later, 100 ms after the 1000 ms count-up would finish.
                val delay = DELAY_TOTAL_MS + 100
                view.binding.root.postDelayed(Runnable {
                    view.showStats()
                }, delay)
            }
        }
    }

    /**
     * Returns the activity infos that were marked as done.
     */
    private suspend fun getDoneActivityInfos(trainingSession: TrainingSession): List<ActivityInfo>
    {
        // A session with null activities gives an empty id list, and activities with a null id are
        // dropped.
        val activityIds = trainingSession.activities?.mapNotNull { it.id } ?: listOf()
        val allActivityInfoList = activityInfoRepository.getActivityInfos(activityIds)

        // Besides returning the filtered list, this overwrites the activityInfos field, which
        // onViewCreated later relies on.
        activityInfos =  ArrayList(allActivityInfoList.filter {
            it.activity!!.done
        })

        return activityInfos
    }

    private suspend fun loadData() {
        // The session is looked up by the view's id among the user's own sessions; a missing
        // session throws here.
        val session = TrainingSessionRepository.getTrainingSession(view.sessionId.value, isMySessions = true)!!
        val activityInfos = getDoneActivityInfos(session)
        val heartRates = HeartRateJsonParser().parse(session.heartRate, session.timestampStarted)
        val distanceUnit = userDetails.getDistanceUnit()
        var duration = session.durationSeconds
        // Only activities whose definition has distance add to the total, in the user's distance
        // unit.
        val distance = Distance(activityInfos.sumOf { if (it.definition.hasDistance()) it.activity!!.distance.value.toDouble() else 0.0 }.toFloat(), distanceUnit)

        val speedUnit = if (distanceUnit == DistanceUnit.MILES) SpeedUnit.MPH else SpeedUnit.KPH
        val hasSessionDuration = duration > 0
        var speedOverallAverage = 0F
        // Speed uses only the session's own duration; e.g. 5 km over 1800 s gives 5 / 0.5 h = 10
        // kph. With duration 0 it stays 0, even though activity durations are added to duration
        // later.
        if (hasSessionDuration) {
            speedOverallAverage = distance.value / (duration / 3600F)
        }
        val speed = Speed(speedOverallAverage, speedUnit)

        // GPS path
        val points = TrainingSessionGpsPathInteractor.buildPathPoints(session.gpsStartPoint, session.gpsRelativePath, session.pauses)
        var elevationGain = 0
        var elevationText = ""
        if (points.isNotEmpty()) {
            // Starts at index 1 to compare each point with its predecessor; a single point gives
            // an empty range. Only rises count and paused points are skipped, e.g. altitudes 100,
            // 103, 101, 105 give 3 + 0 + 4 = 7.
            for (i in 1..points.lastIndex) {
                val previousPoint = points[i - 1]
                val point = points[i]
                if (!point.isPaused) {
                    elevationGain += max(0, (point.gpsPoint.altitude - previousPoint.gpsPoint.altitude).toInt())
                }
            }
            // Elevation in feet for miles, otherwise in meters
            elevationText = if (userDetails.getDistanceUnit() == DistanceUnit.MILES)
                "${(elevationGain * METER_TO_FEET).toInt()} ${resourceRetriever.getString(2131953342)}" else "${elevationGain} ${resourceRetriever.getString(2131953344)}"
        }

        // Fitpoints apply only to non-guests on sessions performed after the cutoff date; they
        // load in their own coroutine so the summary below is not held up.
        if (!userDetails.isGuest()) {
            if (!FitpointsCalculator.isBeforeCutoffDate(Timestamp(session.performDate.time, TimeUnit.MILLISECONDS))) {
                presenterScope.launch {
                    if (clubFeatures.isFitpointsEnabled()) {
                        // Sessions with heart rate show stored fitpoints or fetch them from the
                        // server; without heart rate, the promotion is shown unless its shown flag
                        // is already set.
                        if (heartRates.isNotEmpty()) {
                            // A dirty session first starts observing the sync work, which later
                            // redisplays the synced value.
                            if (session.dirtyFitpoints) {
                                syncFitpointsIfNeeded()
                            }

                            val fitpoints = session.fitpoints

                            // Null fitpoints means none were stored yet, so they are requested
                            // from the server.
                            if (fitpoints == null) {
                                loadFitPoints(session)
                            } else {
                                view.showFitpoints(fitpoints, session.dirtyFitpoints)
                            }
                        } else {
                            if (!SyncHelpers.getBoolean(
                                    VelratoAppBase,
                                    "profile.fitpoints_training_summary_promotion_shown",
                                    false
                                )
                            ) {
                                view.binding.summary.showPromotion()
                            }
                        }
                    }
                }
            }
        }

        // A session counts as a GPS session when it has a path and a single activity with distance
        val gpsSession = (points.size > 1) && (activityInfos.size == 1) && (activityInfos.all { it.definition.hasDistance() })
        // Display pace instead of speed for running activity
        val displayPace = gpsSession && (activityInfos.any { it.definition.gpsTrackableType == ActivityDefinition.GpsTrackableType.RUNNING.value })

        // Formatting, resources, unit preferences and the duration calculator used for the items
        // below come through this interactor.
        val options = optionsInteractor

        var setsDone = 0
        var totalDistance = 0F
        var calories = 0L
        var weightLifted = 0F
        for (info in activityInfos) {
            // Passed to the calculator so an activity's duration can depend on whether the session
            // has more than one activity.
            val isMultipleActivities = activityInfos.size > 1
            // Without a session duration, add up the durations of the activities
            if (!hasSessionDuration) {
                // Only when the session has no duration of its own does the shown duration become
                // the sum of the activities' computed durations.
                duration += options.activityDurationCalculator
                    .calculate(info.activity!!, info.definition.durationType, isMultipleActivities).inSeconds()
            }
            val activity = info.activity!!
            calories += activity.kcal
            val definition = info.definition
            if (definition.isStrength()) {
                // Each set's weight × reps is truncated to an Int before summing, e.g. 22.5 × 5 =
                // 112.5 adds 112.
                weightLifted += activity.sets.sumOf { (it.weight * it.reps).toInt() }.toFloat()
                setsDone += activity.sets.size
            }
            if (definition.hasDistance()) {
                totalDistance += activity.distance.value
            }
        }

        val summaryItems = ArrayList<TrainingSummaryItem>()
        // The distance item is added only for a positive total, so sessions with no distance
        // activities omit it.
        if (totalDistance > 0F) {
            summaryItems.add(TrainingSummaryItem(
                option = TrainingSummaryOption.DISTANCE,
                value = ExtensionsUtils.formatFloat(totalDistance, 2),
                title = options.resourceRetriever().getString(TrainingSummaryOption.DISTANCE.nameResId),
                units = options.resourceRetriever().getString(options.userDetails.getDistanceUnit().nameResId),
                showAlways = true,
            ))
        }
        if (gpsSession) {
            var option = TrainingSummaryOption.AVERAGE_SPEED
            var speedText = ExtensionsUtils.formatFloat(speed.value, 1)
            var speedUnits = speedUnit.nameResId
            val titleResId: Int

            if (displayPace) {
                // Pace seconds are derived from the speed's base value and then shown as a
                // formatted duration instead of a decimal speed.
                val paceSeconds = Pace(3600.0, speed.baseValue).seconds

                option = TrainingSummaryOption.AVERAGE_PACE
                speedText = options.durationFormatter.formatDuration(Duration(paceSeconds, TimeUnit.SECONDS))
                // Pace unit for the speed unit
                speedUnits = if (speedUnit == SpeedUnit.KPH) 2131953978 else 2131953976
                // Average pace title
                titleResId = 2131951931
            } else {
                // Average speed title
                titleResId = 2131951932
            }

            summaryItems.add(TrainingSummaryItem(
                option = option,
                value = speedText,
                title = options.resourceRetriever().getString(titleResId),
                units = options.resourceRetriever().getString(speedUnits),
                showAlways = true,
            ))
        }
        // Duration and calories are always added, in this order after distance and speed, and are
        // marked showAlways.
        summaryItems.add(TrainingSummaryItem(
            option = TrainingSummaryOption.DURATION,
            value = options.durationFormatter.format(
                Duration(duration, TimeUnit.SECONDS),
                DurationFormatter.DurationFormat.TECHNICAL_MINUTES_SECONDS,
                TimeUnit.SECONDS
            ),
            title = options.resourceRetriever().getString(TrainingSummaryOption.DURATION.nameResId),
            showAlways = true,
        ))
        summaryItems.add(TrainingSummaryItem(
            option = TrainingSummaryOption.CALORIES_BURNED,
            value = calories.toString(),
            title = options.resourceRetriever().getString(TrainingSummaryOption.CALORIES_BURNED.nameResId),
            showAlways = true,
        ))
        // Heart rate summary
        if (heartRates.isNotEmpty()) {
            // Average is truncated, e.g. bpm 120, 130, 135 average 128.33 and show 128; the
            // maximum shows 135.
            heartRates.map { it.bpm }.toList().also { bpmList ->
                summaryItems.add(TrainingSummaryItem(
                    option = TrainingSummaryOption.AVERAGE_HEART_RATE,
                    value = bpmList.average().toInt().toString(),
                    title = options.resourceRetriever().getString(TrainingSummaryOption.AVERAGE_HEART_RATE.nameResId),
                ))
                summaryItems.add(TrainingSummaryItem(
                    option = TrainingSummaryOption.MAX_HEART_RATE,
                    value = bpmList.max().toString(),
                    title = options.resourceRetriever().getString(TrainingSummaryOption.MAX_HEART_RATE.nameResId),
                ))
            }
        }
        if (gpsSession) {
            // gpsSession needs more than one point, so elevationText was always built and both
            // split parts exist.
            elevationText.split(" ").also { elevationArr ->
                summaryItems.add(TrainingSummaryItem(
                    option = TrainingSummaryOption.ELEVATION_GAIN,
                    value = elevationArr[0],
                    title = options.resourceRetriever().getString(TrainingSummaryOption.ELEVATION_GAIN.nameResId),
                    units = elevationArr[1],
                ))
            }
        }
        if (activityInfos.size > 1) {
            val count = activityInfos.size
            // Quantity 2 selects the plural title, with count as the format argument.
            summaryItems.add(TrainingSummaryItem(
                option = TrainingSummaryOption.ACTIVITIES,
                value = count.toString(),
                // Plural title
                title = options.resourceRetriever().getQuantityString(TrainingSummaryOption.ACTIVITIES.nameResId, 2, count),
                showAlways = true,
            ))
        }
        if (weightLifted > 0F) {
            summaryItems.add(TrainingSummaryItem(
                option = TrainingSummaryOption.WEIGHT_LIFTED,
                value = ExtensionsUtils.formatFloat(weightLifted, 1),
                title = options.resourceRetriever().getString(TrainingSummaryOption.WEIGHT_LIFTED.nameResId),
                units = options.resourceRetriever().getString(options.userDetails.getWeightUnit().nameResId),
            ))
        }
        if (setsDone > 0) {
            summaryItems.add(TrainingSummaryItem(
                option = TrainingSummaryOption.SETS_DONE,
                value = setsDone.toString(),
                // Plural title
                title = ExtensionsUtils.cleanText(options.resourceRetriever().getQuantityString(
                    TrainingSummaryOption.SETS_DONE.nameResId,
                    2,
                    setsDone,
                )),
            ))
        }
        // The view keeps this list as well as receiving it in setSummaryItems below.
        view.summaryItems = summaryItems

        // Muscle groups
        if (!view.isMuscleGroupsHidden()) {

            // Unlike the duration total above, each activity's duration here is computed with the
            // multiple-activities flag false.
            val muscleGroups = activityInfos.map {
                MuscleGroupsView.MuscleGroupItem(
                    primaryMuscleGroups = it.definition.primaryMuscleGroups ?: listOf(),
                    secondaryMuscleGroups = it.definition.secondaryMuscleGroups ?: listOf(),
                    durationSeconds = activityDurationCalculator
                        .calculate(it.activity!!, it.definition.durationType, false).inSeconds(),
                )
            }
            // Only this branch fills the field, so it stays empty when muscle groups are hidden;
            // that case calls hideMuscleGroups instead.
            this.muscleGroups = muscleGroups
        }

        // The checkbox mirrors this rule (any path and at most one activity), but the map is only
        // made visible when it holds, never hidden here.
        val shouldShowMap = points.isNotEmpty() && activityInfos.size <= 1
        view.binding.mapCheckbox.isChecked = shouldShowMap
        if (shouldShowMap) {
            view.setMapVisible(true)
        }

        // Cards are refreshed after summaryItems and map state are set.
        view.refreshCards()

        if (view.isMuscleGroupsHidden()) {
            view.binding.summary.hideMuscleGroups()
        } else {
            view.binding.summary.setMuscleGroups(muscleGroups)
        }
        // displayPace is true only for GPS sessions, so non-GPS sessions always pass false.
        if (gpsSession) {
            view.binding.summary.setSummaryItems(summaryItems, setAsPace = displayPace)
        } else {
            view.binding.summary.setSummaryItems(summaryItems, setAsPace = false)
        }
        view.binding.summary.setHeartRates(heartRates)

        if (gpsSession) {

            // Pace splits are computed only for running GPS sessions; other sessions get the path
            // with an empty second list.
            if (displayPace) {
                val pacePoints = pathInteractor.calculatePaceSplits(points)
                val pointsList = pacePoints.toLatLngs()
                view.setPathPoints(points, pointsList)
                view.binding.summary.showPath(pacePoints)
            } else {
                view.setPathPoints(points, emptyList())
            }

            // Path stats reuse the average speed and the elevation text built earlier.
            view.binding.summary.setPathStats(gpsPathPoints = points, average = speed, pace = displayPace, elevationText = elevationText)
        } else {
            view.setPathPoints(points, emptyList())
        }
    }

    /**
     * Each option carries a string resource id for its display name.
     */
    enum class BackgroundOption(val nameResId: Int) {
        MAP(2131953501),
        IMAGE(2131953203),
    }

    /**
     * Shows a loading state, asks the server for the session's fitpoints by guid and minutes, and
     * either shows an error or shows and possibly stores the result.
     */
    private suspend fun loadFitPoints(trainingSession: TrainingSession) {

        view.binding.summary.showFitpointsLoading()

        when (val result = fitpointsApiRepository
            .getFitpointsForSession(
                trainingSession.guid,
                trainingSession.durationMinutes
            )) {
            is ApiResult.Error -> {
                view.binding.summary.showFitpointsError()
            }
            // A Loading result changes nothing on screen.
            ApiResult.Loading -> Unit
            is ApiResult.Success -> {
                val body = result.data.body()
                // A response with no body counts as 0 fitpoints.
                val serverCount = if (body == null) 0 else body.data!!.fitpoints

                // The server count is always shown as not dirty, whether or not it is saved below.
                view.showFitpoints(serverCount, false)

                var caloriesFitpoints: Int? = serverCount
                if (serverCount == 0) {
                    // Zero fitpoints are not stored for a heart rate session that started more than 30 minutes ago
                    val startTime = trainingSession.timestampStarted
                    if (HeartRateJsonParser().parse(
                            trainingSession.heartRate,
                            trainingSession.timestampStarted
                        ).isNotEmpty() &&
                        startTime != null &&
                        startTime.millis > 0 &&
                        startTime.isBefore(
                            Timestamp.fromMillis(
                                Calendar.getInstance().apply {
                                    // The cutoff is now minus 30 minutes, so only heart rate
                                    // sessions started before it skip saving a zero.
                                    add(Calendar.MINUTE, -30)
                                }.timeInMillis
                            )
                        )
                    ) {
                        // With null, nothing is saved, the session keeps no stored fitpoints, and
                        // the next opening requests them again.
                        caloriesFitpoints = null
                    }
                }

                // Saving stores the count and clears the dirty flag, so later openings show the
                // stored value without calling the server.
                if (caloriesFitpoints != null) {
                    trainingSession.dirtyFitpoints = false
                    trainingSession.fitpoints = caloriesFitpoints
                    TrainingSessionDataMapper.save(mutableListOf(trainingSession), false)
                }
            }
        }
    }

    /**
     * Watches the fitpoints sync work once; when it reports, the session is reloaded and its
     * stored fitpoints are shown.
     */
    private fun syncFitpointsIfNeeded()
    {
        val workType = FitnessSyncWorkerType.TRAINING_SESSION_FITPOINTS_SYNC.type

        // Show the synced fitpoints once the sync work is done
        ExtensionsUtils.observeOnce(syncWorkerManager.observeWork(workType), {
            presenterScope.launch {
                // If the session is no longer found the callback does nothing, and it also shows
                // nothing while fitpoints are still null.
                val session = TrainingSessionRepository.getTrainingSession(view.sessionId.value, isMySessions = true) ?: return@launch
                session.fitpoints?.let {
                    view.showFitpoints(it, false)
                }
            }
        })
    }

    companion object {

        /**
         * Total length of the calorie count-up, split into STEPS steps.
         */
        private const val DELAY_TOTAL_MS = 1000L
        private const val STEPS = 50L
        /**
         * Metres-to-feet factor used for elevation when the user's distance unit is miles.
         */
        private const val METER_TO_FEET = 3.28084F
    }
}
