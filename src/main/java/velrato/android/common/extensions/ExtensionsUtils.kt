package velrato.android.common.extensions

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.IOException
import android.content.res.Resources
import android.database.Cursor
import androidx.annotation.StringRes
import velrato.android.common.data.Mapper
import kotlinx.coroutines.runBlocking

object ExtensionsUtils {

    /** Runs [action] for each item in turn, blocking the calling thread until the last one is done. */
    fun <T> forEachBlocking(items: Iterable<T>, action: suspend (T) -> Unit) = runBlocking {
        items.forEach { action(it) }
    }

    fun getBitmapFromUri(contentResolver: ContentResolver, uri: Uri): Bitmap =
        contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) } ?: throw IOException("No image at $uri")
}

/** Maps every row of the cursor, then closes it. */
fun <T> Cursor.mapToList(mapper: Mapper.CursorMapper<T>): List<T> = use {
    val items = ArrayList<T>(count)
    while (moveToNext()) {
        items += mapper.fromCursor(this)
    }
    items
}

/** The string with each {name} placeholder replaced by its value, e.g. "Level {level_number}" with level_number 7 gives "Level 7". */
fun Resources.getStringWithPlaceholders(@StringRes id: Int, placeholders: Map<String, String>): String =
    placeholders.entries.fold(getString(id)) { text, (name, value) -> text.replace("{$name}", value) }
