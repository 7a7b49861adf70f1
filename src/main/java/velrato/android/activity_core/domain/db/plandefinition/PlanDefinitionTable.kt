package velrato.android.activity_core.domain.db.plandefinition

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/** Plan definitions; a row is DIRTY until the sync has sent its change, DELETED once removed here. */
object PlanDefinitionTable : DatabaseTable {
    const val TABLE = "plan_definition"
    const val ID = "_id"
    const val REMOTE_ID = "remote_id"
    const val NAME = "name"
    const val CUSTOM_NAME = "custom_name"
    const val DIRTY = "dirty"
    const val DELETED = "deleted"

    override fun create(db: SQLiteDatabase) {
        DatabaseUtils.createTable(db, TABLE).apply {
            addIdColumn()
            addColumn(REMOTE_ID, TYPE.INTEGER, CONSTRAINT.UNIQUE)
            addColumn(NAME, TYPE.TEXT)
            addColumn(CUSTOM_NAME, TYPE.TEXT)
            addColumn(DIRTY, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(DELETED, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            create()
        }
    }

    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = Unit
}
