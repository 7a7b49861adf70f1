package velrato.android.common.extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** forEach whose action may suspend. */
suspend fun <T> Iterable<T>.forEachSuspending(action: suspend (T) -> Unit) {
    for (item in this) action(item)
}

/** Runs [action] with this list off the caller's thread, when the list holds anything. */
fun <T> List<T>.launchInBackground(action: suspend (List<T>) -> Unit) {
    if (isEmpty()) return
    val items = toList()
    CoroutineScope(Dispatchers.IO).launch { action(items) }
}
