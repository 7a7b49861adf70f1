package velrato.android.common.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import velrato.android.common.domain.db.DatabaseTable

/** The app's one SQLite database; each area adds its tables to [tables]. */
class AppDatabase(context: Context) : SQLiteOpenHelper(context, NAME, null, VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        tables.forEach { it.create(db) }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        tables.forEach { it.upgrade(db, oldVersion) }
    }

    companion object {
        const val NAME = "velrato.db"
        const val VERSION = 166

        val tables: List<DatabaseTable> = listOf()
    }
}
