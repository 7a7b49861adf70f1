package velrato.android.common.extensions

/** forEach whose [action] may suspend; the items are handled one after the other. */
suspend inline fun <T> Iterable<T>.forEachSuspending(action: suspend (T) -> Unit) {
    for (item in this) action(item)
}
