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
import java.math.RoundingMode
import kotlinx.coroutines.runBlocking

object ExtensionsUtils {

    /** Runs [action] for each item in turn, blocking the calling thread until the last one is done. */
    fun <T> forEachBlocking(items: Iterable<T>, action: suspend (T) -> Unit) = runBlocking {
        items.forEach { action(it) }
    }

    /** The value with at most [decimals] decimals, e.g. 2.50 as "2.5". */
    fun formatDecimals(value: Float, decimals: Int): String =
        value.toBigDecimal().setScale(decimals, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    /** [value] rounded half up to [decimals] decimals, e.g. round(1, 72.25f) = 72.3f. */
    fun round(decimals: Int, value: Float): Float = value.toBigDecimal().setScale(decimals, RoundingMode.HALF_UP).toFloat()
    fun formatFloat(value: Float, decimals: Int): String = String.format(java.util.Locale.ENGLISH, "%.${decimals}f", value)

    /** The text less its format placeholders (such as "%d") and the spaces around it. */
    fun cleanText(text: String): String = text.replace(Regex("%(\\d+\\$)?[ds]"), "").trim()

    /** Gets the next value only, then stops observing. */
    fun <T> observeOnce(liveData: androidx.lifecycle.LiveData<T>, observer: (T) -> Unit) {
        liveData.observeForever(object : androidx.lifecycle.Observer<T> {
            override fun onChanged(value: T) {
                liveData.removeObserver(this)
                observer(value)
            }
        })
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
