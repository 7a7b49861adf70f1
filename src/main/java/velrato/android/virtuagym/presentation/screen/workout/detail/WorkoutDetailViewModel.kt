/*
 * Runs the workout detail screen by loading one local plan definition through the retrieve
 * interactor, grouping its items by day and publishing the result as copies of WorkoutDetailState.
 * The same load also sets the button text, the options and the dialog flags in that state.
 * loadData runs once from init and again on every sync-finished event. For a remote plan it
 * downloads the plan, inserts it locally and loads again. User actions (edit, duplicate, delete,
 * main button, scheduling) read the planDefinition held in the state, then either show a dialog
 * through state or navigate through Navigator. isAlreadyScheduled and hasLoggedSets are only set
 * by loadData, so an action taken before the first load finishes sees their false defaults.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail

import android.content.ContentValues
import android.content.Intent
import androidx.lifecycle.viewModelScope
import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.api.plandefinition.PlanDefinitionApiRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityQueryBuilder
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.db.plandefinition.WorkoutQueryBuilder
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityFilterEquipmentItemRepository
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.workout.detail.model.CopyWorkoutInteractor
import velrato.android.ui.activity.presentation.screen.workout.detail.model.ScheduleWorkoutInteractor
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItem
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailDayHeaderItem
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItem
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailRetrieveInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutInteractor
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivity
import java.io.Serializable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * planDefinitionLocalId and startDate are fixed for the life of the view model: every load, edit,
 * schedule and navigation call uses the same plan row and the same day.
 */
class WorkoutDetailViewModel(
    initialState: WorkoutDetailState,
    private val planDefinitionLocalId: Long,
    private val startDate: Timestamp,
    val isAiWorkout: Boolean,
    bus: SyncBus,
    private val retrieveInteractor: WorkoutDetailRetrieveInteractor,
    private val planDefinitionApiRepository: PlanDefinitionApiRepository,
    private val analyticsInteractor: AnalyticsInteractor,
    private val planDefinitionDataMapper: PlanDefinitionDataMapper,
    private val resourceRetriever: ResourceRetriever,
    private val userDetails: UserDetails,
    private val dateFormatter: DateFormatter,
    val navigator: Navigator,
    private val planDefinitionRepository: PlanDefinitionRepository,
    private val scheduleWorkout: ScheduleWorkoutInteractor,
    private val workoutInteractor: WorkoutInteractor,
    private val permissionChecker: PermissionChecker,
    private val copyWorkout: CopyWorkoutInteractor,
    private val activityFilterEquipmentItemRepository: ActivityFilterEquipmentItemRepository
) : BaseViewModel<WorkoutDetailState>(
    MutableStateFlow(
        initialState
    )
) {

    /**
     * Copied from the retrieved detail in loadData. When true, the main button and pendingAction
     * open the schedule screen instead of scheduling on startDate directly.
     */
    var isAlreadyScheduled = false
    /**
     * Recomputed on every loadData. openActivity reads it to decide whether the opened exercise
     * stays editable.
     */
    var hasLoggedSets = false
    /**
     * Filled by onMainActionButtonClicked just before navigator.showLogin() when scheduling is
     * blocked. It captures that call's callback and checks isAlreadyScheduled only when it is
     * invoked, not when it is stored.
     */
    var pendingAction: (suspend (List<UserWeight>) -> Unit)? = null

    init {
        // Applies only when a coach views another user. The selected client's name, picture and
        // pro flag come from shared prefs, with empty strings and false as the defaults when a key
        // is absent.
        if (userDetails.getActiveUserId() != UserDetails.getLoggedInUserId() && userDetails.isInCoachMode()) {
            val coachHasSelectedClient = userDetails.hasSelectedCoachClient()
            val selectedClientImage =
                VelratoAppBase.getPrefs().getString(
                    "selected_coach_client.picture",
                    ""
                )
            updateState(
                stateFlow.value.copy(
                    coachHasSelectedClient = coachHasSelectedClient,
                    selectedClientName = VelratoAppBase.getPrefs()
                        .getString(
                            "selected_coach_client.name",
                            ""
                        ),
                    selectedClientImage = selectedClientImage,
                    selectedClientIsPro = VelratoAppBase.getPrefs().getBoolean(
                        "selected_coach_client.is_pro",
                        false
                    )
                )
            )
        }


        // The first load runs asynchronously, so the constructor returns while the state still
        // holds initialState.
        viewModelScope.launch {
            loadData()
        }

        // Each sync-finished event starts a fresh loadData, so rows written by a sync reach the
        // state. The subscription is tied to viewModelScope.
        bus.subscribe(
            SyncBus.SYNC_FINISHED,
            viewModelScope,
            object : OnSyncFinishedAction(0) {
                override fun onSyncFinished() {
                    viewModelScope.launch {
                        loadData()
                    }
                }
            }::handleSync
        )
    }

    /**
     * NONE means no dialog is shown. dismissDialog resets to it and showDialog sets any other
     * value.
     */
    enum class DialogState {
        ERROR_DOWNLOADING_PLAN,
        NOTIFICATION_PERMISSON,
        CANNOT_EDIT_PLAN,
        BECOME_PRO,
        NONE,
        DELETE_CONFIRM
    }

    enum class BottomSheetType {
        NONE,
        MENU_OPTIONS
    }

    /**
     * Copies the plan and its activities into a new local plan, then opens the editor on the copy.
     * It returns silently when no plan is loaded yet. The copy's localId is assumed to be set by
     * the insert.
     */
    suspend fun copyWorkout() {
        val copy = copyWorkout.copyPlanAndActivitiesAndInsert(
            stateFlow.value.planDefinition ?: return
        )

        navigator.openWorkoutEditor(
            copy.localId!!,
            startDate,
            messageResId = 2131954949,
            hasShowTips = true
        )
    }

    /**
     * The callback runs only after a delete. With no plan in the state the method returns early
     * and the callback never fires.
     */
    suspend fun deleteWorkout(callback: () -> Unit) {
        planDefinitionDataMapper.delete(
            stateFlow.value.planDefinition ?: return
        )
        callback.invoke()
    }

    /**
     * The user weights, start date in millis and plan local id go to the schedule screen as intent
     * extras. The weight list is passed through a cast to Serializable.
     */
    fun openScheduleWorkoutScreen(userWeights: List<UserWeight>) {
        if (stateFlow.value.planDefinition == null) {
            return
        }

        val intent = Intent(navigator.activity, ScheduleWorkoutActivity::class.java).apply {
            putExtra(
                "extra_workout_user_weights",
                userWeights as Serializable
            )
            putExtra("extra_workout_start_date", startDate.getMillis())
            putExtra(
                "extra_plan_definition_local_id",
                planDefinitionLocalId
            )
        }

        navigator.startActivityForResult(
            intent,
            22,
            ActivityTransition.PUSH_IN_FROM_RIGHT
        )
    }

    fun dismissDialog() {
        updateState(
            stateFlow.value.copy(
                dialogState = DialogState.NONE
            )
        )
    }

    fun hideLoading() {
        updateState(stateFlow.value.copy(isLoading = false))
    }

    /**
     * True only in coach mode with no active user, i.e. an active user id of zero or below. For
     * example, coach mode with active id 0 gives true, and coach mode with id 15 gives false.
     */
    fun shouldBlockScheduling(): Boolean {
        return userDetails.isInCoachMode() && userDetails.getActiveUserId() <= 0
    }

    /**
     * Turns the spinner on and fetches the plan by remote id. On success it inserts the plan into
     * the local database and reloads. Any other ApiResult shows the download error dialog. The
     * finally block clears loading even when the request or the insert throws.
     */
    suspend fun loadAdditionalPlanData(remoteId: Long) {
        updateState(stateFlow.value.copy(isLoading = true))
        try {
            when (val result = planDefinitionApiRepository.getPlanDefinition(remoteId)) {
                is ApiResult.Success -> {
                    InsertPlanDefinitions(listOf(result.data)).execute()
                    loadData()
                }

                else -> {
                    showDialog(DialogState.ERROR_DOWNLOADING_PLAN)
                }
            }
        } finally {
            hideLoading()
        }
    }

    /**
     * A null detail leaves the state untouched, including isLoading.
     */
    suspend fun loadData() {
        val detail = retrieveInteractor.retrieve(planDefinitionLocalId) ?: return
        updateState(
            stateFlow.value.copy(
                planDefinition = detail.planDefinition
            )
        )

        val headerItem =
            detail.items.filterIsInstance<WorkoutDetailHeaderItem>().firstOrNull()

        // Tags are matched against equipment names after trimming and ignoring case, so the tag "
        // Dumbbell" matches the item "dumbbell". Null tags leave filterOptions as they were. Tags
        // that match no equipment give an empty list.
        val filters = detail.planDefinition.tags
        filters?.let { filterList ->
            val allEquipmentItems = activityFilterEquipmentItemRepository.getEquipmentItems(
                ActivityQueryBuilder(ActivityQueryBuilder.ResultType.EQUIPMENT_LIST_ACTIVITY_DEFINITION)
            )

            val filteredItems = allEquipmentItems.filter { item ->
                filterList.any { filter ->
                    filter.trim().equals(item.name.trim(), ignoreCase = true)
                }
            }

            updateState(stateFlow.value.copy(filterOptions = filteredItems))
        }
        this.isAlreadyScheduled = detail.isAlreadyScheduled
        // A weight above zero in any set counts as logged. The check covers plain activity items
        // and the activities inside linked groups, and any other item type counts as no.
        hasLoggedSets = detail.items.any { item ->
            when (item) {
                is WorkoutDetailActivityItem -> {
                    item.exercise.sets.orEmpty().any { it.weight > 0f }
                }

                is LinkedActivitiesListItem<*> -> {
                    item.activities.orEmpty().any { activity ->
                        (activity is WorkoutDetailActivityItem) && activity.exercise.sets.orEmpty()
                            .any { it.weight > 0f }
                    }
                }

                else -> false
            }
        }

        // dayNumber is 1-based and becomes a 0-based key, so a header with dayNumber 2 is stored
        // under key 1. LinkedHashMap keeps days in the order they first appear in detail.items.
        val itemsByDay = LinkedHashMap<Int, MutableList<ListItem>>()
        val dayHeaders = LinkedHashMap<Int, WorkoutDetailDayHeaderItem>()
        detail.items.forEach { item ->
            when (item) {
                is WorkoutDetailDayHeaderItem -> dayHeaders[item.dayNumber - 1] = item
                is WorkoutDetailActivityItem -> itemsByDay.getOrPut(item.dayNumber - 1) { mutableListOf() }.add(item)
                is LinkedActivitiesListItem<*> -> {
                    // A linked group is filed under the day of its first activity, and an empty
                    // group is dropped. Cast or grouping errors are logged and the item is
                    // skipped, so one bad group does not stop the load.
                    try {
                        @Suppress("UNCHECKED_CAST")
                        val linkedItem = item as LinkedActivitiesListItem<WorkoutDetailActivityItem>
                        linkedItem.activities.firstOrNull()?.let { firstActivity ->
                            itemsByDay.getOrPut(firstActivity.dayNumber - 1) { mutableListOf() }.add(linkedItem)
                        }
                    } catch (e: ClassCastException) {
                        Logger.logException(Throwable("Failed to cast LinkedActivitiesListItem", e))
                    } catch (e: Exception) {
                        Logger.logException(Throwable("Failed to group LinkedActivitiesListItem", e))
                    }
                }
            }
        }

        // Each day maps to its items paired with its header, or with null when that day has no
        // header. A day that has a header but no activity items gets no entry.
        updateState(
            stateFlow.value.copy(
                listItemsGroupedByDay = itemsByDay.mapValues { entry ->
                    entry.value to dayHeaders[entry.key]
                },
                headerItem = headerItem
            )
        )

        val plan = detail.planDefinition

        Logger.log(
            plan.remoteId.toString(),
            "Plan Definition Remote Id"
        )
        Logger.log("onPlanRetrieved", "optionsMenu")

        // A remote plan takes the download path, which clears loading in its finally block. Only
        // local plans compute the buttons and options below.
        if (plan.isRemote) {
            loadAdditionalPlanData(plan.remoteId!!)
        } else {
            // Counts activities and linked groups only, so a plan holding just day headers counts
            // as empty. It then gets no action button, no options and no schedule FAB.
            val itemCount =
                detail.items.count { item ->
                    item is WorkoutDetailActivityItem || item is LinkedActivitiesListItem<*>
                }

            if (itemCount > 0) {
                updateState(
                    stateFlow.value.copy(
                        isActionButtonVisible = true
                    )
                )

                // A plan with canEdit true and isReadOnly false gets EDIT, DUPLICATE and DELETE.
                // With canEdit true and isReadOnly true it gets only EDIT.
                val list = mutableListOf<WorkoutDetailOptions>()
                if (plan.canEdit) list.add(WorkoutDetailOptions.EDIT)
                if (!plan.isReadOnly) list.add(WorkoutDetailOptions.DUPLICATE)
                if (plan.canEdit && !plan.isReadOnly) list.add(WorkoutDetailOptions.DELETE)

                updateState(
                    stateFlow.value.copy(
                        optionsList = list
                    )
                )
            }

            // A read-only plan shows the start label without a FAB. Otherwise the schedule label
            // set here is overwritten below: an already scheduled plan shows the calendar label, a
            // non-empty plan shows the date-based label, and an empty plan hides the FAB.
            stateFlow.value.planDefinition?.let {
                if (it.isReadOnly) {
                    updateState(
                        stateFlow.value.copy(
                            actionButtonText = resourceRetriever.getString(velrato.android.virtuagym.R.string.start_button),
                            isScheduleFabVisible = false
                        )
                    )
                } else {
                    updateState(
                        stateFlow.value.copy(
                            actionButtonText = resourceRetriever.getString(velrato.android.virtuagym.R.string.schedule_workout_fab_title),
                            isScheduleFabVisible = true
                        )
                    )
                    if (isAlreadyScheduled) {
                        updateState(
                            stateFlow.value.copy(
                                actionButtonText = resourceRetriever.getString(velrato.android.virtuagym.R.string.add_to_training_calendar),
                                isScheduleFabVisible = false
                            )
                        )
                    } else if (itemCount > 0) {
                        // Outside coach mode, a startDate that is today shows the generic schedule
                        // title. Any other day, or coach mode, shows startDate formatted by
                        // dateFormatter.
                        val buttonText =
                            if (!userDetails.isInCoachMode() && startDate.isToday()) {
                                resourceRetriever.getString(velrato.android.virtuagym.R.string.schedule_workout_fab_title)
                            } else {
                                dateFormatter.format(
                                    startDate,
                                    null
                                )
                            }
                        updateState(
                            stateFlow.value.copy(
                                actionButtonText = buttonText,
                                isScheduleFabVisible = true
                            )
                        )
                    } else {
                        updateState(stateFlow.value.copy(isScheduleFabVisible = false))
                    }
                }
            }
            // Loading is cleared here only for local plans. The remote path clears it in
            // loadAdditionalPlanData.
            hideLoading()
        }

        // The screen is tracked on every loadData, including reloads after a sync. An empty name
        // is sent as "undefined" and a null remoteId as "0".
        stateFlow.value.planDefinition?.also { planDefinition ->
            val contentName =
                if (planDefinition.name.isEmpty()) "undefined" else planDefinition.name

            val parameterBuilder = AnalyticsParameterBuilder(null).apply {
                add(
                    AnalyticsParameterEvent.CONTENT_NAME,
                    contentName
                )
                add(
                    AnalyticsParameterEvent.CONTENT_ID,
                    (planDefinition.remoteId ?: 0L).toString()
                )
            }

            val analyticsScreen =
                if (isAiWorkout) {
                    AnalyticsScreen.WORKOUT_DETAIL_AI_RESULT
                } else {
                    AnalyticsScreen.WORKOUT_DETAIL
                }

            analyticsInteractor.trackScreen(
                analyticsScreen,
                parameterBuilder
            )
        }
    }

    /**
     * Until loadData finds a set with weight, the exercise opens as not editable. Otherwise the
     * builder keeps its own isEditable value.
     */
    fun openActivity(activityItem: WorkoutDetailActivityItem) {
        val config = ActivityFlowConfig.Builder().apply {
            hasToolbar = true
            titleResId = velrato.android.virtuagym.R.string.exercise

            if (!hasLoggedSets) {
                isEditable = false
            }
        }.build()

        navigator.openActivity(
            activityItem.activityId,
            activityItem.activityDefinitionId,
            config
        )
    }

    /**
     * Outside coach mode, a plan with a non-null, non-zero ownerId shows CANNOT_EDIT_PLAN instead
     * of opening the editor. Coach mode skips the check. Both reads assume a plan is already
     * loaded.
     */
    fun onEditButtonClicked() {
        if (!userDetails.isInCoachMode())
            if (stateFlow.value.planDefinition!!.ownerId != null && stateFlow.value.planDefinition!!.ownerId != 0L) {
                return showDialog(
                    WorkoutDetailViewModel.DialogState.CANNOT_EDIT_PLAN
                )
            }

        navigator.openWorkoutEditor(
            planDefinitionLocalId,
            startDate,
            isAiWorkout = isAiWorkout
        )
    }

    /**
     * Counts the user's owned workouts first. A non-pro user who owns at least one workout, or who
     * opens a plan that requires pro, gets BECOME_PRO. Pro users always go straight to
     * copyWorkout.
     */
    suspend fun onDuplicateButtonClicked() {
        val filter = WorkoutFilter(isOwned = true)
        val repository = workoutInteractor.planDefinitionRepository
        val count = repository.count(
            repository.buildQuery(filter, 1, WorkoutQueryBuilder.ResultType.COUNT)
        )

        when {
            !userDetails.isPro() && count >= 1 -> showDialog(
                WorkoutDetailViewModel.DialogState.BECOME_PRO
            )

            !userDetails.isPro() && stateFlow.value.planDefinition?.requiresPro == true -> showDialog(
                WorkoutDetailViewModel.DialogState.BECOME_PRO
            )

            else -> copyWorkout()
        }
    }

    /**
     * The AI discard event is tracked even when deleteWorkout returned early because no plan was
     * loaded.
     */
    suspend fun onDeleteConfirmDialogOkClicked(callback: () -> Unit) {
        deleteWorkout { callback.invoke() }
        if (isAiWorkout) {
            analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_AI_WORKOUT_DISCARDED)
        }
    }

    /**
     * Reads the plan from the repository, not from the state. When the plan is missing it logs,
     * clears loading and returns without calling the callback.
     */
    suspend fun scheduleWorkoutOnSelectedDayForUsers(
        userWeights: List<UserWeight>,
        callback: (Long) -> Unit
    ) {
        updateState(stateFlow.value.copy(isLoading = true))
        val planDefinition = planDefinitionRepository.getById(planDefinitionLocalId)
        planDefinition ?: run {
            Logger.logException(
                Exception("Plan definition not found to schedule : $planDefinitionLocalId")
            )
            updateState(
                stateFlow.value.copy(
                    isLoading = false
                )
            )
            return
        }
        val startWeekDay = startDate.weekday()

        // Schedules one result list per user weight. Start and end are both startDate and the only
        // weekday is startDate's own, so each call covers that single day.
        val scheduleMap: List<List<Activity>> =
            userWeights.map { userWeight ->
                scheduleWorkout.schedule(
                    planDefinition,
                    startDate,
                    startDate,
                    setOf(startWeekDay),
                    userWeight
                )
            }

        // Takes the id of the first activity from each user's list and keeps the first non-zero
        // one. Results [[], [id 42, id 43]] give 42, and all-empty results give 0.
        val activityId = scheduleMap
            .map { it.firstOrNull()?.id ?: 0L }
            .find { it != 0L } ?: 0L

        // AI workouts skip the add-workout event.
        if (!isAiWorkout) {
            val parameterBuilder = AnalyticsParameterBuilder(null).apply {
                add(
                    AnalyticsParameterEvent.CONTENT_NAME,
                    planDefinition.name
                )
                add(
                    AnalyticsParameterEvent.CONTENT_ID,
                    planDefinition.remoteId.toString()
                )
            }

            analyticsInteractor.trackEvent(
                AnalyticsEvent.ACTION_ADD_WORKOUT,
                parameterBuilder
            )
        }

        // The confirmation message is set only when scheduling is blocked. Its plural form and its
        // count both use the number of users scheduled.
        if (shouldBlockScheduling()) {
            updateState(
                stateFlow.value.copy(
                    confirmationMessage = resourceRetriever.getQuantityString(
                        velrato.android.virtuagym.R.plurals.workout_scheduled_for_clients,
                        userWeights.size,
                        userWeights.size
                    )
                )
            )
        }
        // Loading is cleared before the callback, so the caller gets the activity id with the
        // spinner already off.
        updateState(stateFlow.value.copy(isLoading = false))
        callback.invoke(activityId)
    }

    fun showDialog(dialogState: DialogState) {
        updateState(
            stateFlow.value.copy(
                dialogState = dialogState
            )
        )
    }

    /**
     * Does nothing until a plan is loaded. A read-only plan is kept rather than scheduled, while
     * an editable plan goes into the scheduling flow.
     */
    suspend fun onMainActionButtonClicked(action: (Long) -> Unit) {
        val plan = stateFlow.value.planDefinition ?: return

        if (plan.isReadOnly) {
            // Writing DELETED = 0 on the local plan row keeps the plan. loadData then rebuilds the
            // state from that row.
            workoutInteractor.planDefinitionDataMapper.updateFields(
                ContentValues().apply {
                    put(
                        PlanDefinitionTable.DELETED,
                        0
                    )
                },
                planDefinitionLocalId
            )
            if (isAiWorkout) {
                analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_AI_WORKOUT_SAVED)
            }
            loadData()
            // loadData may already have added DELETE, and this guard stops a second copy from
            // being appended.
            if (stateFlow.value.optionsList.contains(WorkoutDetailOptions.DELETE)) return

            updateState(
                stateFlow.value.copy(
                    optionsList = stateFlow.value.optionsList.toMutableList()
                        .apply { add(WorkoutDetailOptions.DELETE) }
                )
            )
            return
        } else {
            // With no active user in coach mode, scheduling waits for login. The stored lambda
            // keeps this call's action callback for when it runs.
            if (shouldBlockScheduling()) {
                pendingAction = { users ->
                    if (isAlreadyScheduled) {
                        openScheduleWorkoutScreen(users)
                    } else {
                        scheduleWorkoutOnSelectedDayForUsers(users, action)
                    }
                }
                navigator.showLogin()
                return
            } else {
                // An already scheduled plan always opens the schedule screen with only the current
                // user's weight, before any notification prompt.
                if (isAlreadyScheduled) {
                    openScheduleWorkoutScreen(
                        listOf(userDetails.getUserWeight())
                    )
                    return
                }

                // Outside coach mode the notification prompt comes before scheduling. In coach
                // mode, or when no prompt is needed, the current user is scheduled at once.
                if (permissionChecker.shouldAskNotificationPermission() &&
                    !userDetails.isInCoachMode()
                ) {
                    showDialog(
                        WorkoutDetailViewModel.DialogState.NOTIFICATION_PERMISSON
                    )
                } else {
                    scheduleWorkoutOnSelectedDayForUsers(
                        listOf(userDetails.getUserWeight()),
                        action
                    )
                }
                return
            }
        }
    }

    /**
     * Stores the denial under the notification_permission pref, then runs the main action again
     * with the same callback.
     */
    suspend fun onNotificationPermissionDenied(action: (Long) -> Unit) {
        VelratoAppBase.getPrefs().setString(
            "notification_permission",
            "permanently_denied"
        )
        onMainActionButtonClicked(action)
    }
}
