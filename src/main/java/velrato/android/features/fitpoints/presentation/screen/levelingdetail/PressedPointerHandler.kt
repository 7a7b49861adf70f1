/*
 * Pointer-input block that swallows every pointer event while the pressed state is true.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingdetail

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal class PressedPointerHandler(
    private val isPressedState: MutableState<Boolean>
) : suspend (PointerInputScope) -> Unit {
    /**
     * The flag is read only once, at start; if it is false the block returns at once.
     */
    override suspend fun invoke(scope: PointerInputScope): Unit = if (isPressedState.value) {
        scope.awaitPointerEventScope {
            // The loop never exits by itself and stops only when its coroutine is cancelled.
            while (true) {
                // Consume all changes of every pointer event while pressed.
                val event = awaitPointerEvent()
                event.changes.forEach { it.consume() }
            }
        }
    } else Unit
}
