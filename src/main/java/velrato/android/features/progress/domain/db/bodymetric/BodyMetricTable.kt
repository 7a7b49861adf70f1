/*
 * Defines the body_metric table. Its column names are used by the repository, the data mapper and
 * the sync task. create builds the table with an id column and four NOT NULL columns.
 */
package velrato.android.features.progress.domain.db.bodymetric

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT

/** The body metrics the users logged, [TYPE] being the metric's technical name, [TIMESTAMP] in seconds. */
object BodyMetricTable : DatabaseTable {
    const val TABLE = "body_metric"
    const val USER_ID = "user_id"
    const val TYPE = "type"
    const val VALUE = "value"
    const val TIMESTAMP = "timestamp"

    override fun create(db: SQLiteDatabase) {
        DatabaseUtils.createTable(db, TABLE).apply {
            addIdColumn()
            addColumn(USER_ID, DatabaseUtils.TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(TYPE, DatabaseUtils.TYPE.TEXT, CONSTRAINT.NOTNULL)
            addColumn(VALUE, DatabaseUtils.TYPE.REAL, CONSTRAINT.NOTNULL)
            addColumn(TIMESTAMP, DatabaseUtils.TYPE.INTEGER, CONSTRAINT.NOTNULL)
            create()
        }
    }

    /**
     * No step runs for any old version, so the table is left as it was.
     */
    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = Unit
}
