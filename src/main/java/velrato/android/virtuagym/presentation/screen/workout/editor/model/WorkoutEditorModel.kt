/*
 * Persistence side of the workout editor. load fetches a plan by local id, attaches its activities
 * and snapshots the day index of each stored activity. deleteItemsAsync flags activities deleted
 * and remembers them. save PUTs the plan and, only on success, writes the plan row and activity
 * rows, then resets both the snapshot and the deleted list. discardDraft uses that snapshot and
 * list to restore rows, so it needs load to have run, because storedDays starts empty and only ids
 * it holds are restored.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import android.content.ContentValues
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.activity_core.domain.api.plandefinition.PlanDefinitionApiRepository
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.db.plandefinition.AddActivitiesToPlansNew
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.domain.api.ApiResult
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Loads the plan to edit with its activities, and stores the edits: the plan is PUT to the backend and its row and
 * activities are written locally. Activity days changed while editing are stored at once; [discardDraft] puts them back.
 */
class WorkoutEditorModel @Inject constructor(
    private val daysInteractor: WorkoutEditorDaysInteractor,
    private val planDefinitionRepository: PlanDefinitionRepository,
    private val activityRepository: ActivityRepository,
    private val activityDataMapper: ActivityDataMapper,
    private val planDefinitionDataMapper: PlanDefinitionDataMapper,
    private val planDefinitionApiRepository: PlanDefinitionApiRepository,
) {
    /**
     * Maps an activity's local id to its day index as last loaded or saved. Activities without an
     * id are never in it, so discardDraft skips activities added during the edit.
     */
    private var storedDays = emptyMap<Long, Int?>()
    /**
     * Activities removed during this edit, kept so discardDraft can clear their DELETED flag; only
     * save empties it.
     */
    private val deleted = mutableListOf<Activity>()

    suspend fun load(planDefinitionLocalId: Long): PlanDefinition? {
        val plan = planDefinitionRepository.getById(planDefinitionLocalId) ?: return null
        // Runs before the snapshot on the next line, which reads plan.dayActivities.
        AddActivitiesToPlansNew(activityRepository).addActivitiesToPlan(plan)
        // E.g. days [[a(id 5, day 0)], [b(id 9, day 1), c(no id)]] give {5→0, 9→1}; c is left out.
        storedDays = plan.dayActivities.flatten().filter { it.id != null }.associate { it.id!! to it.dayIndex }
        return plan
    }

    /** PUTs [plan]; when the backend took it, the plan's row and activities are stored as sent. */
    suspend fun save(plan: PlanDefinition): Boolean {
        val result = planDefinitionApiRepository.putPlan(plan)
        // Any non-Success result returns false with nothing written locally; only an Error carries
        // an exception to log.
        if (result !is ApiResult.Success) {
            (result as? ApiResult.Error)?.let { Logger.logException(it.exception) }
            return false
        }
        // Only these plan columns are written; DIRTY 0 marks the row as matching what the backend
        // accepted.
        val values = ContentValues().apply {
            put(PlanDefinitionTable.NAME, plan.name)
            put(PlanDefinitionTable.DESCRIPTION, plan.description)
            put(PlanDefinitionTable.IMAGE, plan.image)
            put(PlanDefinitionTable.GOAL_ID, plan.goal.id)
            put(PlanDefinitionTable.DIFFICULTY, plan.difficulty.technicalValue)
            put(PlanDefinitionTable.PLAN_TYPE, plan.planType.value)
            put(PlanDefinitionTable.IS_PRIVATE, plan.isPrivate)
            put(PlanDefinitionTable.IS_PRO, plan.isPremium)
            put(PlanDefinitionTable.DURATION_DAYS, plan.durationInDays)
            put(PlanDefinitionTable.DIRTY, 0)
            // REMOTE_ID is put only when the response has a positive plan id; otherwise the column
            // is not written and keeps its value.
            result.data.body()?.result?.plan_id?.takeIf { it > 0 }?.let { put(PlanDefinitionTable.REMOTE_ID, it) }
        }
        // Throws when the plan has no local id.
        planDefinitionDataMapper.updateFields(values, plan.localId!!)
        val activities = plan.dayActivities.flatten()
        // Activities with an id already have rows; each gets DIRTY 0.
        activities.filter { it.id != null }.forEach { activityDataMapper.update(it, ContentValues().apply { put(ActivityTable.DIRTY, 0) }) }
        // Activities without an id are new: each is tied to this plan's local id, and all are
        // inserted in one batch on the IO dispatcher.
        val added = activities.filter { it.id == null }.map { it.copy(planDefinitionLocalId = plan.localId) }
        if (added.isNotEmpty()) withContext(Dispatchers.IO) { InsertActivities(added, false).execute() }
        // The snapshot is rebuilt from the list as sent, so a later discardDraft restores to this
        // saved state; the just-inserted activities have no id in this list and stay out.
        storedDays = activities.filter { it.id != null }.associate { it.id!! to it.dayIndex }
        deleted.clear()
        return true
    }

    /** Puts the stored days of the draft's activities back to what they were when loaded, and the deleted ones back. */
    suspend fun discardDraft(planDefinition: PlanDefinition) {
        (planDefinition.dayActivities.flatten() + deleted).filter { it.id in storedDays }.forEach {
            // Each activity gets its snapshotted day and DELETED 0, which also undoes
            // deleteItemsAsync for those in deleted; activities not in the snapshot are skipped.
            activityDataMapper.update(it.copy(dayIndex = storedDays[it.id]), ContentValues().apply { put(ActivityTable.DELETED, 0) })
        }
    }

    /** Removes the rows' activities from the plan being edited; stored ones are marked deleted. */
    suspend fun deleteItemsAsync(items: List<WorkoutEditorActivityItem>) {
        val activities: List<Activity> = items.map { it.activity }
        // The interactor drops them from the days first; then each is remembered and flagged
        // DELETED 1 in its row, so discardDraft can put it back.
        daysInteractor.deleteActivities(activities)
        deleted += activities
        activities.forEach { activityDataMapper.update(it, ContentValues().apply { put(ActivityTable.DELETED, 1) }) }
    }

    suspend fun delete(plan: PlanDefinition) = planDefinitionDataMapper.delete(plan)
}
