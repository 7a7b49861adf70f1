package velrato.android.common.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/** Posts events to flows that screens collect. */
object CoroutineBus {
    /** Without a [scope] the event goes into the flow's buffer at once. */
    fun <T> post(channel: MutableSharedFlow<T>, event: T, scope: CoroutineScope?) {
        if (scope == null) channel.tryEmit(event) else scope.launch { channel.emit(event) }
    }
}
