/*
 * Declares the plan definition table's column names and creates the table. The repository, the
 * data mapper and the insert operation read and write rows through these constants, so a renamed
 * constant changes the column they all use. create adds the id column first, then the remaining
 * columns in the order listed. upgrade leaves the table unchanged for every old version.
 */
package velrato.android.activity_core.domain.db.plandefinition

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/**
 * Plan definitions; a row is DIRTY until the sync has sent its change, DELETED once removed here.
 * Lists (tags, day names) are stored as text separated by newlines.
 */
object PlanDefinitionTable : DatabaseTable {
    const val TABLE = "plan_definition"
    /**
     * The local id. InsertPlanDefinitions copies it into plan.localId, and
     * PlanDefinitionDataMapper updates rows by it.
     */
    const val ID = "_id"
    const val REMOTE_ID = "remote_id"
    const val NAME = "name"
    const val CUSTOM_NAME = "custom_name"
    const val DESCRIPTION = "description"
    const val IMAGE = "image"
    const val GOAL_ID = "goal_id"
    const val DIFFICULTY = "difficulty"
    const val PLAN_TYPE = "plan_type"
    const val DURATION_DAYS = "duration_days"
    const val DURATION_SECONDS = "duration_seconds"
    const val IS_PRIVATE = "is_private"
    const val IS_PRO = "is_pro"
    const val CLUB_ID = "club_id"
    const val OWNER_ID = "owner_id"
    const val TAGS = "tags"
    const val DAY_NAMES = "day_names"
    const val PERSON_COUNT = "person_count"
    const val DOWNLOADED = "downloaded"
    const val DIRTY = "dirty"
    const val DELETED = "deleted"

    override fun create(db: SQLiteDatabase) {
        DatabaseUtils.createTable(db, TABLE).apply {
            addIdColumn()
            // UNIQUE keeps one row per backend plan. SQLite still allows any number of NULLs here,
            // so plans that have not been sent can coexist. InsertPlanDefinitions relies on this
            // column to update an existing row instead of adding a second one.
            addColumn(REMOTE_ID, TYPE.INTEGER, CONSTRAINT.UNIQUE)
            addColumn(NAME, TYPE.TEXT)
            addColumn(CUSTOM_NAME, TYPE.TEXT)
            addColumn(DESCRIPTION, TYPE.TEXT)
            addColumn(IMAGE, TYPE.TEXT)
            addColumn(GOAL_ID, TYPE.INTEGER)
            addColumn(DIFFICULTY, TYPE.INTEGER)
            addColumn(PLAN_TYPE, TYPE.INTEGER)
            addColumn(DURATION_DAYS, TYPE.INTEGER)
            addColumn(DURATION_SECONDS, TYPE.INTEGER)
            addColumn(IS_PRIVATE, TYPE.INTEGER)
            addColumn(IS_PRO, TYPE.INTEGER)
            addColumn(CLUB_ID, TYPE.INTEGER)
            addColumn(OWNER_ID, TYPE.INTEGER)
            addColumn(TAGS, TYPE.TEXT)
            addColumn(DAY_NAMES, TYPE.TEXT)
            addColumn(PERSON_COUNT, TYPE.INTEGER)
            addColumn(DOWNLOADED, TYPE.INTEGER)
            // DIRTY and DELETED are NOT NULL, so any insert that leaves either out fails.
            // InsertPlanDefinitions sets both on every insert.
            addColumn(DIRTY, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(DELETED, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            create()
        }
    }

    /**
     * Does nothing for any old version, so existing tables keep the columns create gave them.
     */
    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = Unit
}
