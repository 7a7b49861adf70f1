package velrato.android.common.data.db

/** The WHERE clauses of the database writes, their values passed as arguments. */
object DataMapper {

    fun whereEquals(column: String, value: Any?): String = if (value == null) "$column IS NULL" else "$column = ?"

    fun whereArgs(vararg values: Any?): Array<String> = values.filterNotNull().map { it.toString() }.toTypedArray()
}
