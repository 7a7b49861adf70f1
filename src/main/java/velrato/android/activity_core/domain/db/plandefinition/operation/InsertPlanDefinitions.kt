/*
 * Stores plan definitions one at a time as the base list transaction calls insertItem. Each plan
 * is turned into column values and looked up by remote id, then either updates the row it finds or
 * is inserted as a new row. Its localId is then set to that row's id. A backend plan that brings
 * activities then has its stored activities rewritten. Each call returns 1, or 0 when the insert
 * fails.
 */
package velrato.android.activity_core.domain.db.plandefinition.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/**
 * Stores plans and gives each its localId. A plan without a remote id has never been sent, so it is
 * stored dirty; a plan from the backend is stored clean, over the row that already holds its remote
 * id, and its activities (when it brings them) replace that row's activities.
 */
class InsertPlanDefinitions(plans: List<PlanDefinition>) : AsyncDatabaseListTransaction(plans) {

    override fun insertItem(item: Any?): Int {
        // Throws a ClassCastException if the list holds anything other than a PlanDefinition.
        val plan = item as PlanDefinition
        val values = ContentValues().apply {
            put(PlanDefinitionTable.REMOTE_ID, plan.remoteId)
            put(PlanDefinitionTable.NAME, plan.name)
            put(PlanDefinitionTable.DESCRIPTION, plan.description)
            put(PlanDefinitionTable.IMAGE, plan.image)
            put(PlanDefinitionTable.GOAL_ID, plan.goal.id)
            put(PlanDefinitionTable.DIFFICULTY, plan.difficulty.technicalValue)
            put(PlanDefinitionTable.PLAN_TYPE, plan.planType.value)
            put(PlanDefinitionTable.DURATION_DAYS, plan.durationInDays)
            put(PlanDefinitionTable.DURATION_SECONDS, plan.durationInSeconds)
            put(PlanDefinitionTable.IS_PRIVATE, plan.isPrivate)
            put(PlanDefinitionTable.IS_PRO, plan.isPremium)
            put(PlanDefinitionTable.CLUB_ID, plan.clubId)
            put(PlanDefinitionTable.OWNER_ID, plan.ownerId)
            put(PlanDefinitionTable.TAGS, plan.tags?.joinToString("\n"))
            put(PlanDefinitionTable.DAY_NAMES, plan.dayNames?.joinToString("\n"))
            put(PlanDefinitionTable.PERSON_COUNT, plan.personCount)
            put(PlanDefinitionTable.DOWNLOADED, plan.isDownloaded)
            // True exactly when the plan has no remote id. The Boolean is stored as 1 or 0 in the
            // integer column.
            put(PlanDefinitionTable.DIRTY, plan.remoteId == null)
            put(PlanDefinitionTable.DELETED, plan.isDeleted)
        }
        // The lookup runs only for plans with a remote id. For example, remote id 42 held by the
        // row with _id 7 gives stored = 7, while null means a new row.
        val stored = plan.remoteId?.let { remoteId ->
            database.query(
                PlanDefinitionTable.TABLE, arrayOf(PlanDefinitionTable.ID),
                DataMapper.whereEquals(PlanDefinitionTable.REMOTE_ID, remoteId), DataMapper.whereArgs(remoteId), null, null, null
            ).use { if (it.moveToFirst()) it.getLong(0) else null }
        }
        if (stored != null) {
            // The update keeps the row's _id, so activities that point at it stay attached.
            // Columns not in values, such as the custom name, keep their stored content.
            database.update(PlanDefinitionTable.TABLE, values, DataMapper.whereEquals(PlanDefinitionTable.ID, stored), DataMapper.whereArgs(stored))
            plan.localId = stored
        } else {
            // insert returns -1 on failure. The elvis then returns 0 before assigning, so localId
            // is unchanged and no activities are touched.
            plan.localId = database.insert(PlanDefinitionTable.TABLE, null, values).takeIf { it > 0 } ?: return 0
        }
        // Plans without a remote id, or without activities, keep the activities already stored for
        // them.
        if (plan.remoteId != null && plan.dayActivities.isNotEmpty()) {
            // The old activities are removed first so that storing the same backend plan again
            // does not duplicate them.
            database.delete(ActivityTable.TABLE, DataMapper.whereEquals(ActivityTable.PLAN_DEFINITION_LOCAL_ID, plan.localId), DataMapper.whereArgs(plan.localId))
            // The outer list index becomes the day. For example, two activities on day 0 and one
            // on day 1 give three copies with dayIndex 0, 0 and 1.
            val activities = plan.dayActivities.flatMapIndexed { day, activities ->
                activities.map { it.copy(planDefinitionLocalId = plan.localId, dayIndex = day) }
            }
            // insertItem is called directly for each copy instead of running the operation, and
            // each copy is stored clean. Its results are ignored, so the plan still counts 1.
            val insert = InsertActivities(activities, dirty = false)
            activities.forEach { insert.insertItem(it) }
        }
        return 1
    }
}
