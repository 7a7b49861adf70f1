/*
 * Defines the SQLite table of activity definitions: the column names that
 * ActivityDefinitionRepository's mapper reads, and the schema built in create.
 */
package velrato.android.activity_core.domain.db.activitydefinition

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/** Activity definitions under the backend's ids; equipment keys and muscle group ids separated by commas. */
object ActivityDefinitionTable : DatabaseTable {
    const val TABLE = "activity_definition"
    const val ID = "_id"
    const val DURATION_TYPE = "duration_type"
    const val INTENSITY = "intensity"
    const val IS_CARDIO = "is_cardio"
    const val NAME = "name"
    const val IMAGE = "image"
    const val EQUIPMENT = "equipment"
    const val GPS_TRACKABLE_TYPE = "gps_trackable_type"
    const val PRIMARY_MUSCLE_GROUPS = "primary_muscle_groups"
    const val SECONDARY_MUSCLE_GROUPS = "secondary_muscle_groups"

    override fun create(db: SQLiteDatabase) {
        DatabaseUtils.createTable(db, TABLE).apply {
            // The id column takes the PRIMARYKEY constraint directly, instead of addIdColumn as in
            // the activity table.
            addColumn(ID, TYPE.INTEGER, CONSTRAINT.PRIMARYKEY)
            // Must hold a name of Type, since the mapper rebuilds it with valueOf after !!.
            addColumn(DURATION_TYPE, TYPE.TEXT, CONSTRAINT.NOTNULL)
            addColumn(INTENSITY, TYPE.REAL, CONSTRAINT.NOTNULL)
            addColumn(IS_CARDIO, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(NAME, TYPE.TEXT)
            addColumn(IMAGE, TYPE.TEXT)
            addColumn(EQUIPMENT, TYPE.TEXT)
            addColumn(GPS_TRACKABLE_TYPE, TYPE.INTEGER)
            addColumn(PRIMARY_MUSCLE_GROUPS, TYPE.TEXT)
            addColumn(SECONDARY_MUSCLE_GROUPS, TYPE.TEXT)
            create()
        }
    }

    /**
     * Nothing is altered on upgrade, so a column added to create is missing from tables made by an
     * earlier schema.
     */
    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = Unit
}
