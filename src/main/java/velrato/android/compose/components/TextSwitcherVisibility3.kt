/*
 * A private Function3 that takes an AnimatedVisibilityScope, a Composer and an Int. invoke ignores
 * all three and throws NullPointerException.
 */
package velrato.android.compose.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer

private class TextSwitcherVisibility3 : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(
        p1: AnimatedVisibilityScope,
        p2: Composer,
        p3: Int
    ) {
        throw NullPointerException()
    }
}
