/*
 * Appends SQL fragments to one string in call order and collects the bound values in the same
 * order, so placeholders and arguments line up. Callers must chain clauses in valid SQL order.
 */
package velrato.android.common.data.db

/** Builds a SELECT whose values go as parameters. */
class SqlQueryBuilder {
    private val sql = StringBuilder()
    private val arguments = mutableListOf<String>()

    /**
     * What SelectDatabaseOperation runs: the SQL text with ? placeholders and the arguments that
     * fill them, in order.
     */
    class Query(val sql: String, val arguments: Array<String>)

    fun selectAllFrom(table: String) = apply { sql.append("SELECT * FROM ").append(table) }

    fun where(column: String) = apply { sql.append(" WHERE ").append(column) }

    fun or(column: String) = apply { sql.append(" OR ").append(column) }

    fun and(column: String) = apply { sql.append(" AND ").append(column) }

    fun isNull() = apply { sql.append(" IS NULL") }

    fun isNotNull() = apply { sql.append(" IS NOT NULL") }

    /** [operator] is one of SQL's comparison operators (<, <=, >, >=, <>). */
    fun compare(operator: String, value: Any) = apply {
        // Unlike the value, the operator goes into the SQL text as given.
        sql.append(" ").append(operator).append(" ?")
        arguments += value.toString()
    }

    fun isEqual(value: Any) = apply {
        sql.append(" = ?")
        arguments += value.toString()
    }

    /**
     * Column names are appended as text; only values are bound.
     */
    fun orderByAsc(vararg columns: String) = apply { sql.append(" ORDER BY ").append(columns.joinToString(", ") { "$it ASC" }) }

    fun orderByDesc(vararg columns: String) = apply { sql.append(" ORDER BY ").append(columns.joinToString(", ") { "$it DESC" }) }

    fun limit(count: Int) = apply {
        sql.append(" LIMIT ?")
        arguments += count.toString()
    }

    /**
     * Example: selectAllFrom("t").where("a").isEqual(3).limit(1) gives "SELECT * FROM t WHERE a =
     * ? LIMIT ?" with the arguments "3" and "1".
     */
    fun build() = Query(sql.toString(), arguments.toTypedArray())
}
