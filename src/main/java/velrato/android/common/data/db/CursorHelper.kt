/*
 * Wraps the Cursor getters with a column lookup by name; getColumnIndexOrThrow throws
 * IllegalArgumentException when the result has no such column.
 */
package velrato.android.common.data.db

import android.database.Cursor

/** Reads the current row's columns by name. */
object CursorHelper {

    /**
     * The plain getters do not check for SQL NULL; the Nullable variants return null for it.
     */
    fun getLong(cursor: Cursor, column: String): Long = cursor.getLong(cursor.getColumnIndexOrThrow(column))

    fun getNullableLong(cursor: Cursor, column: String): Long? =
        cursor.getColumnIndexOrThrow(column).let { if (cursor.isNull(it)) null else cursor.getLong(it) }

    fun getInt(cursor: Cursor, column: String): Int = cursor.getInt(cursor.getColumnIndexOrThrow(column))

    fun getNullableInt(cursor: Cursor, column: String): Int? =
        cursor.getColumnIndexOrThrow(column).let { if (cursor.isNull(it)) null else cursor.getInt(it) }

    fun getFloat(cursor: Cursor, column: String): Float = cursor.getFloat(cursor.getColumnIndexOrThrow(column))

    /**
     * Any nonzero integer reads as true, so both 1 and other nonzero values count.
     */
    fun getBoolean(cursor: Cursor, column: String): Boolean = getInt(cursor, column) != 0

    fun getString(cursor: Cursor, column: String): String? = cursor.getString(cursor.getColumnIndexOrThrow(column))
}
