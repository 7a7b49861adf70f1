package velrato.android.activity_core.trainingsessions.db

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class TrainingSessionActivityTable : DatabaseTable {

    companion object

    /**
     * There is nothing to migrate, since the table is only defined in onCreate.
     */
    override fun onUpgrade(db: SQLiteDatabase, version: Int) {
        // no-op
    }

    override fun onCreate(db: SQLiteDatabase) {
        DatabaseUtils.createTable(
            db,
            "training_session_activity_instance"
        ).apply {
            addColumn("training_session_guid", DatabaseUtils.TYPE.TEXT)
            // This follows the guid column, which the mapper reads with `!!` and so expects to be
            // non-null.
            notNull()
            addColumn("local_id", DatabaseUtils.TYPE.INTEGER)
            addColumn("remote_id", DatabaseUtils.TYPE.INTEGER)
        }.create()
    }
}
