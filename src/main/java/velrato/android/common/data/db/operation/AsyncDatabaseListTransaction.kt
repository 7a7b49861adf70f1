package velrato.android.common.data.db.operation

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.VelratoAppBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Writes a list of items in one transaction off the main thread; each subclass writes one item. */
abstract class AsyncDatabaseListTransaction(private val items: List<*>?) {

    protected val database: SQLiteDatabase
        get() = VelratoAppBase.getInstance().database.writableDatabase

    /** Writes one item and returns the number of rows it changed. */
    abstract fun insertItem(item: Any?): Int

    /** Returns the number of rows written; nothing is kept when one item fails. */
    suspend fun execute(): Int = withContext(Dispatchers.IO) {
        val db = database
        db.beginTransaction()
        try {
            val count = items.orEmpty().sumOf { insertItem(it) }
            db.setTransactionSuccessful()
            count
        } finally {
            db.endTransaction()
        }
    }
}
