package velrato.android.activity_core.domain.db.activitydefinition

import velrato.android.common.data.db.SqlQueryBuilder

/** The query of the stored activity definitions that a list needs. */
class ActivityQueryBuilder(val resultType: ResultType) {

    enum class ResultType {
        /** The definitions that need equipment. */
        EQUIPMENT_LIST_ACTIVITY_DEFINITION,
    }

    fun build(): SqlQueryBuilder.Query = SqlQueryBuilder().selectAllFrom(ActivityDefinitionTable.TABLE)
        .where(ActivityDefinitionTable.EQUIPMENT).isNotNull()
        .and(ActivityDefinitionTable.EQUIPMENT).compare("<>", "")
        .build()
}
