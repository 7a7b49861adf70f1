/*
 * Events pass through one flow kept in the companion, so every SyncBus instance sees what any
 * caller posts, and each subscriber filters by event name.
 */
package velrato.android.common.domain.sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import javax.inject.Inject

/** Tells the screens about the sync's events (e.g. a finished sync), app-wide. */
class SyncBus @Inject constructor() {

    fun subscribe(event: String, scope: CoroutineScope, handler: (String) -> Unit) {
        scope.launch { events.filter { it == event }.collect { handler(it) } }
    }

    companion object {
        const val SYNC_FINISHED = "sync_finished"

        /**
         * No replay: a subscriber gets only events posted after it starts collecting.
         */
        private val events = MutableSharedFlow<String>(extraBufferCapacity = 16)

        fun post(event: String) {
            events.tryEmit(event)
        }
    }
}
