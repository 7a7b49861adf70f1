/*
 * Builds CREATE TABLE statements from column specs and runs them on the given database.
 */
package velrato.android.common.domain.db

import android.database.sqlite.SQLiteDatabase

/** Writes the tables' DDL. */
object DatabaseUtils {

    /**
     * Written into the SQL by its enum name, so INTEGER becomes "INTEGER".
     */
    enum class TYPE { INTEGER, TEXT, REAL, BLOB }

    enum class CONSTRAINT(val sql: String) {
        NOTNULL("NOT NULL"),
        PRIMARYKEY("PRIMARY KEY"),
        UNIQUE("UNIQUE"),
    }

    fun execute(db: SQLiteDatabase, sql: String) = db.execSQL(sql)

    fun createTable(db: SQLiteDatabase, tableName: String) = TableBuilder(db, tableName)

    /**
     * Keeps column definitions in call order; create() joins them with commas. addColumn("name",
     * TEXT, NOTNULL) adds "name TEXT NOT NULL".
     */
    class TableBuilder(private val db: SQLiteDatabase, private val tableName: String) {
        private val columns = mutableListOf<String>()

        fun addIdColumn() {
            columns += "_id INTEGER PRIMARY KEY AUTOINCREMENT"
        }

        fun addColumn(name: String, type: TYPE, vararg constraints: CONSTRAINT) {
            columns += (listOf(name, type.name) + constraints.map { it.sql }).joinToString(" ")
        }

        // IF NOT EXISTS leaves an existing table as it is, so a second call changes nothing.
        fun create() = execute(db, "CREATE TABLE IF NOT EXISTS $tableName (${columns.joinToString(", ")})")
    }
}
