package velrato.android.common.extensions

import android.database.Cursor
import velrato.android.common.data.Mapper
import kotlinx.coroutines.runBlocking

object ExtensionsUtils {

    /** Runs [action] for each item in turn, blocking the calling thread until the last one is done. */
    fun <T> forEachBlocking(items: Iterable<T>, action: suspend (T) -> Unit) = runBlocking {
        items.forEach { action(it) }
    }
}

/** Maps every row of the cursor, then closes it. */
fun <T> Cursor.mapToList(mapper: Mapper.CursorMapper<T>): List<T> = use {
    val items = ArrayList<T>(count)
    while (moveToNext()) {
        items += mapper.fromCursor(this)
    }
    items
}
