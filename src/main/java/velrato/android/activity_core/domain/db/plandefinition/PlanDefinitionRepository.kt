/*
 * Reads stored plan definitions. Each lookup builds a query on the plan table and passes it to
 * findByQuery, which runs it on the IO dispatcher and turns each cursor row into a PlanDefinition
 * through the private cursor mapper. Counting runs the WorkoutQueryBuilder's query and reads only
 * the cursor's row count, without mapping any rows.
 */
package velrato.android.activity_core.domain.db.plandefinition

import android.database.Cursor
import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.extensions.mapToList
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlanDefinitionRepository @Inject constructor() {

    /** The plans a query on [PlanDefinitionTable] selects, without their activities. */
    suspend fun findByQuery(query: SqlQueryBuilder.Query): List<PlanDefinition> = withContext(Dispatchers.IO) {
        // Plans come back in the order of the cursor's rows, one plan per row.
        SelectDatabaseOperation(query).execute().mapToList(PlanDefinitionCursorMapper)
    }

    /**
     * Returns the first matching row, or null when no plan has that local id. Deleted plans are
     * not filtered out here, so a plan marked deleted is still found.
     */
    suspend fun getById(localId: Long): PlanDefinition? =
        findByQuery(SqlQueryBuilder().selectAllFrom(PlanDefinitionTable.TABLE).where(PlanDefinitionTable.ID).isEqual(localId).build()).firstOrNull()

    /**
     * The remote id column is UNIQUE, so at most one row can match. The result is null when no
     * stored row holds that remote id.
     */
    suspend fun getByRemoteId(remoteId: Long): PlanDefinition? =
        findByQuery(SqlQueryBuilder().selectAllFrom(PlanDefinitionTable.TABLE).where(PlanDefinitionTable.REMOTE_ID).isEqual(remoteId).build()).firstOrNull()

    /**
     * Only wraps the arguments. No query runs until count or build is called on the result.
     */
    fun buildQuery(filter: WorkoutFilter, limit: Int, resultType: WorkoutQueryBuilder.ResultType) = WorkoutQueryBuilder(filter, limit, resultType)

    /** How many plans the query selects, counted up to its limit. */
    suspend fun count(query: WorkoutQueryBuilder): Int = withContext(Dispatchers.IO) {
        // The count comes from the rows the query selects, which the builder caps at its limit.
        // For example, a limit of 20 with 35 matching plans gives 20. The cursor is closed by use
        // once the count is read.
        SelectDatabaseOperation(query.build()).execute().use { it.count }
    }

    /**
     * A stateless object, so one instance maps rows for every query.
     */
    private object PlanDefinitionCursorMapper : Mapper(), Mapper.CursorMapper<PlanDefinition> {
        /**
         * Missing or unknown values fall back to defaults: goal GENERAL, difficulty NOVICE, type
         * NORMAL, 7 days, 0 seconds and 0 persons, and a null name becomes empty. Tags and day
         * names are split on newlines, so "a\nb" gives ["a", "b"]. A null downloaded value reads
         * as true, because null != 0.
         */
        override fun fromCursor(cursor: Cursor) = PlanDefinition(
            localId = CursorHelper.getLong(cursor, PlanDefinitionTable.ID),
            remoteId = CursorHelper.getNullableLong(cursor, PlanDefinitionTable.REMOTE_ID),
            name = CursorHelper.getString(cursor, PlanDefinitionTable.NAME).orEmpty(),
            description = CursorHelper.getString(cursor, PlanDefinitionTable.DESCRIPTION),
            image = CursorHelper.getString(cursor, PlanDefinitionTable.IMAGE),
            goal = CursorHelper.getNullableLong(cursor, PlanDefinitionTable.GOAL_ID)?.let { id -> Goal.ALL.firstOrNull { it.id == id } } ?: Goal.GENERAL,
            difficulty = Difficulty.entries.firstOrNull { it.technicalValue == CursorHelper.getNullableInt(cursor, PlanDefinitionTable.DIFFICULTY) } ?: Difficulty.NOVICE,
            planType = PlanDefinition.Type.entries.firstOrNull { it.value == CursorHelper.getNullableInt(cursor, PlanDefinitionTable.PLAN_TYPE) } ?: PlanDefinition.Type.NORMAL,
            durationInDays = CursorHelper.getNullableLong(cursor, PlanDefinitionTable.DURATION_DAYS) ?: 7,
            durationInSeconds = CursorHelper.getNullableLong(cursor, PlanDefinitionTable.DURATION_SECONDS) ?: 0,
            isPrivate = CursorHelper.getBoolean(cursor, PlanDefinitionTable.IS_PRIVATE),
            isPremium = CursorHelper.getBoolean(cursor, PlanDefinitionTable.IS_PRO),
            clubId = CursorHelper.getNullableLong(cursor, PlanDefinitionTable.CLUB_ID),
            ownerId = CursorHelper.getNullableLong(cursor, PlanDefinitionTable.OWNER_ID),
            tags = CursorHelper.getString(cursor, PlanDefinitionTable.TAGS)?.split('\n'),
            dayNames = CursorHelper.getString(cursor, PlanDefinitionTable.DAY_NAMES)?.split('\n'),
            personCount = CursorHelper.getNullableInt(cursor, PlanDefinitionTable.PERSON_COUNT) ?: 0,
            isDownloaded = CursorHelper.getNullableInt(cursor, PlanDefinitionTable.DOWNLOADED) != 0,
            isDeleted = CursorHelper.getBoolean(cursor, PlanDefinitionTable.DELETED),
        )
    }
}
