/*
 * Defines the food_plan table's column names and creates it through DatabaseUtils.TableBuilder.
 */
package velrato.android.common.domain.db.foodplan

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/** The user's food plans; [REMOTE_ID] is null until the server knows the plan, [TIMESTAMP] its last change (seconds). */
object FoodPlanTable : DatabaseTable {
    const val TABLE = "food_plan"
    /**
     * Must stay "_id" to match the column that addIdColumn writes.
     */
    const val ID = "_id"
    const val REMOTE_ID = "remote_id"
    const val NAME = "name"
    const val DIRTY = "dirty"
    const val TIMESTAMP = "timestamp"

    /**
     * Runs CREATE TABLE IF NOT EXISTS food_plan (_id INTEGER PRIMARY KEY AUTOINCREMENT, remote_id
     * INTEGER, name TEXT NOT NULL, dirty INTEGER NOT NULL, timestamp INTEGER NOT NULL).
     */
    override fun create(db: SQLiteDatabase) {
        DatabaseUtils.createTable(db, TABLE).apply {
            addIdColumn()
            addColumn(REMOTE_ID, TYPE.INTEGER)
            addColumn(NAME, TYPE.TEXT, CONSTRAINT.NOTNULL)
            addColumn(DIRTY, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(TIMESTAMP, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            create()
        }
    }

    /**
     * Does nothing for any old version.
     */
    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = Unit
}
