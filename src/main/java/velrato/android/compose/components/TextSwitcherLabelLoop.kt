/*
 * Suspends for TEXT_LOOP_INTERVAL, then throws NullPointerException.
 */
package velrato.android.compose.components

import kotlinx.coroutines.delay

private suspend fun textSwitcherLabelLoop() {
    delay(TEXT_LOOP_INTERVAL)
    throw NullPointerException()
}
