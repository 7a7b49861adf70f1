package velrato.android.common.data.db.operation

import android.database.Cursor
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder

/** Runs a query on the app's database; the caller reads and closes the cursor. */
class SelectDatabaseOperation(private val query: SqlQueryBuilder.Query) {

    fun execute(): Cursor = VelratoAppBase.getInstance().database.readableDatabase.rawQuery(query.sql, query.arguments)
}
