/*
 * Creates the training_session_activity_instance table through the DatabaseUtils table builder.
 * The table holds a required session guid and optional local and remote ids.
 */
package velrato.android.activity_core.trainingsessions.db

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class TrainingSessionActivityTable : DatabaseTable {

    companion object {}

    /**
     * Nothing changes on upgrade, so an existing database keeps this schema until code is added
     * here.
     */
    override fun upgrade(db: SQLiteDatabase, version: Int) {
        // no-op
    }

    override fun create(db: SQLiteDatabase) {
        DatabaseUtils.createTable(
            db,
            "training_session_activity_instance"
        ).apply {
            addColumn("training_session_guid", DatabaseUtils.TYPE.TEXT, DatabaseUtils.CONSTRAINT.NOTNULL)
            // The mapper reads the guid column with `!!` and so expects it to be non-null.
            addColumn("local_id", DatabaseUtils.TYPE.INTEGER)
            addColumn("remote_id", DatabaseUtils.TYPE.INTEGER)
        }.create()
    }
}
