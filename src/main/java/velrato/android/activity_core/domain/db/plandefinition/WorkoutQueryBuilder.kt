package velrato.android.activity_core.domain.db.plandefinition

import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.common.data.db.SqlQueryBuilder

/**
 * The plans a [WorkoutFilter] selects (deleted plans left out), at most [limit] of them: as rows, or
 * as their number.
 */
class WorkoutQueryBuilder(val filter: WorkoutFilter, val limit: Int, val resultType: ResultType) {

    enum class ResultType { PLANS, COUNT }

    fun build(): SqlQueryBuilder.Query {
        val builder = SqlQueryBuilder().selectAllFrom(PlanDefinitionTable.TABLE).where(PlanDefinitionTable.DELETED).isEqual(0)
        if (filter.isOwned) {
            builder.and(PlanDefinitionTable.OWNER_ID).isNull()
                .and(PlanDefinitionTable.CLUB_ID).isNull()
        }
        return builder.limit(limit).build()
    }
}
