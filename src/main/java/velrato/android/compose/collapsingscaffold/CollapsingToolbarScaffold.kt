/*
 * Lays out a toolbar above a body and lets nested scrolling slide the toolbar upward.
 * CollapsingToolbarState holds offset, which runs from 0 down to -range. The measure block sets
 * range from the toolbar's measured height. The NestedScrollConnection moves offset: upward drags
 * are taken before the body scrolls, and downward drags only after the body has used what it can.
 * Because layout reads offset, each change moves the toolbar and resizes the body.
 * ToolbarWithFabScaffold stacks a floating button over the scaffold.
 */
package velrato.android.compose.collapsingscaffold

import androidx.compose.animation.core.animate
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FabPosition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * A toolbar above a scrolling body: scrolling the body up first collapses the toolbar (down to its
 * last [COLLAPSED_HEIGHT]), scrolling back down at the body's top expands it again.
 */
@Stable
class CollapsingToolbarState {
    /**
     * Pixels the toolbar is pushed up: 0 when fully shown and -range when collapsed. It is
     * snapshot state read in measure, so a change triggers relayout.
     */
    internal var offset by mutableFloatStateOf(0f)
    /**
     * How far the toolbar may collapse, in pixels. It is written only by the scaffold's measure
     * pass, so it stays 0 until the first layout.
     */
    internal var range by mutableFloatStateOf(0f)

    /**
     * Used only while range is 0. It starts at 1, meaning fully expanded.
     */
    private var scrolledProgress by mutableFloatStateOf(1f)

    /** 1 while fully expanded, 0 when collapsed; a screen that scrolls the toolbar itself (no range) sets it. */
    var progress: Float
        get() = if (range == 0f) scrolledProgress else 1f + offset / range
        set(value) {
            // The stored value is ignored once range is above 0. For example, range 200 and offset
            // -50 give 1 + (-50 / 200) = 0.75, whatever was set.
            scrolledProgress = value
        }

    /**
     * Animates offset back to 0 with the default spring, writing each frame into offset. It must
     * run in a coroutine and suspends until the animation ends.
     */
    suspend fun expand() {
        animate(offset, 0f) { value, _ -> offset = value }
    }

    /**
     * Clamps offset + delta into [-range, 0] and returns the part actually used, so nested
     * scrolling hands the rest to the body. Example: offset -180, range 200, delta -50 gives
     * offset -200 and returns -20.
     */
    internal fun scrollBy(delta: Float): Float {
        val old = offset
        offset = (offset + delta).coerceIn(-range, 0f)
        return offset - old
    }
}

/**
 * Hoists the toolbar state so a caller can, for example, call expand from a coroutine.
 */
@Stable
class CollapsingToolbarScaffoldState(val toolbarState: CollapsingToolbarState)

/**
 * The state is held with remember and is not saved, so the collapse resets when the composition is
 * recreated.
 */
@Composable
fun rememberCollapsingToolbarScaffoldState(): CollapsingToolbarScaffoldState =
    remember { CollapsingToolbarScaffoldState(CollapsingToolbarState()) }

/**
 * Receiver for the toolbar lambda. toolbarItem returns the modifier unchanged, so marking a child
 * has no layout effect.
 */
interface CollapsingToolbarScope {
    /** Marks a toolbar child; every child moves with the toolbar. */
    fun Modifier.toolbarItem(): Modifier = this
}

interface CollapsingToolbarScaffoldScope

/**
 * One object without state serves as the receiver for both the toolbar and body lambdas.
 */
private object ToolbarScopeInstance : CollapsingToolbarScope, CollapsingToolbarScaffoldScope

/**
 * Height the toolbar keeps when fully collapsed. A toolbar no taller than this gets range 0 and
 * never moves.
 */
private val COLLAPSED_HEIGHT = 56.dp

@Composable
fun CollapsingToolbarScaffold(
    modifier: Modifier,
    state: CollapsingToolbarScaffoldState,
    toolbar: @Composable CollapsingToolbarScope.() -> Unit,
    body: @Composable CollapsingToolbarScaffoldScope.() -> Unit,
) {
    val toolbarState = state.toolbarState
    // Keyed on toolbarState, so a new state object gets a fresh connection bound to it.
    val connection = remember(toolbarState) {
        object : NestedScrollConnection {
            /**
             * Upward drags (negative y) collapse the toolbar before the body scrolls. The consumed
             * amount is returned, so the body receives only what is left. Downward drags pass
             * straight through here.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
                if (available.y < 0) Offset(0f, toolbarState.scrollBy(available.y)) else Offset.Zero

            /**
             * A downward drag the body could not use, meaning it is already at its top, expands
             * the toolbar. Upward leftovers are ignored because onPreScroll already took them.
             */
            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset =
                if (available.y > 0) Offset(0f, toolbarState.scrollBy(available.y)) else Offset.Zero
        }
    }
    // measurables are read by index: 0 is the clipped toolbar box and 1 is the body box.
    Layout(
        content = {
            Box(Modifier.clipToBounds()) { ToolbarScopeInstance.toolbar() }
            Box { ToolbarScopeInstance.body() }
        },
        modifier = modifier.nestedScroll(connection),
    ) { measurables, constraints ->
        val loose = constraints.copy(minHeight = 0)
        // Unbounded height lets the toolbar report its full natural height rather than one
        // squeezed by the scaffold.
        val toolbarPlaceable = measurables[0].measure(loose.copy(maxHeight = Constraints.Infinity))
        // Full height minus collapsed height, floored at 0. For example, a 200 px toolbar with 56
        // dp at density 2 (112 px) gives range 88.
        toolbarState.range = (toolbarPlaceable.height - COLLAPSED_HEIGHT.toPx()).coerceAtLeast(0f)
        // Visible toolbar height and the body's top. For example, 200 px with offset -60 gives
        // 140.
        val toolbarHeight = toolbarPlaceable.height + toolbarState.offset.roundToInt()
        // The body gets the space below the visible toolbar, never negative, so it grows as the
        // toolbar collapses.
        val bodyPlaceable = measurables[1].measure(
            loose.copy(maxHeight = (constraints.maxHeight - toolbarHeight).coerceAtLeast(0))
        )
        // The scaffold always takes the full incoming max size, so it needs bounded constraints.
        layout(constraints.maxWidth, constraints.maxHeight) {
            // The body is placed first, so the toolbar placed after it draws on top.
            bodyPlaceable.placeRelative(0, toolbarHeight)
            // The toolbar keeps its full measured height and is shifted up by offset instead of
            // being remeasured smaller.
            toolbarPlaceable.placeRelative(0, toolbarState.offset.roundToInt())
        }
    }
}

/** [CollapsingToolbarScaffold] with a floating button ([content]) at the bottom, centred or at the end. */
@Composable
fun ToolbarWithFabScaffold(
    modifier: Modifier,
    state: CollapsingToolbarScaffoldState,
    fabPosition: FabPosition,
    topBar: @Composable CollapsingToolbarScope.() -> Unit,
    content: @Composable BoxScope.() -> Unit,
    body: @Composable CollapsingToolbarScaffoldScope.() -> Unit,
) {
    Box(modifier) {
        // The scaffold gets an empty Modifier; the caller's modifier sits on the outer Box.
        CollapsingToolbarScaffold(Modifier, state, topBar, body)
        // Any fabPosition other than Center ends up bottom-end. Because this Box is declared after
        // the scaffold, the button draws over it, 16 dp from the edges.
        Box(
            modifier = Modifier
                .align(if (fabPosition == FabPosition.Center) Alignment.BottomCenter else Alignment.BottomEnd)
                .padding(16.dp),
        ) { content() }
    }
}
