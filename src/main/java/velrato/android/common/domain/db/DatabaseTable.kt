package velrato.android.common.domain.db

import android.database.sqlite.SQLiteDatabase

/** A table of the app's database: created with the database, upgraded from older versions. */
interface DatabaseTable {
    fun create(db: SQLiteDatabase)

    fun upgrade(db: SQLiteDatabase, oldVersion: Int)
}
