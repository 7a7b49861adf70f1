/*
 * Draws one row of a drag-to-reorder lazy list of workout editor items. An instance acts as the
 * item content function, called with the item scope and an index into `list`. Drag visuals
 * (offset, scale, shadow, z-order) come from `reorderState` for the index it reports as dragged.
 * The row type is chosen from the item's class, and row clicks and checkbox changes are passed on
 * to the constructor callbacks. `selectedState` maps each activity to its linked group, which
 * resolves clicks on linked activities.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.util.ReorderableLazyListState
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.screen.workout.sharedcomposables.ActivityRow
import velrato.android.virtuagym.presentation.screen.workout.sharedcomposables.LinkedActivityRow

/**
 * `index` must be a valid position in `list`, which must be the same list the lazy list is laid
 * out from, or `list[index]` throws or draws the wrong row.
 */
@Suppress("LongMethod", "LongParameterList")
class ActivityListItemContent(
    private val list: List<ListItem>,
    private val reorderState: ReorderableLazyListState,
    private val density: Density,
    private val colorA: Long,
    private val colorB: Long,
    private val imageLoader: ImageLoader,
    private val selectedState: State<Map<WorkoutEditorActivityItem, LinkedActivitiesWorkoutEditorListItem>>,
    private val onLinkedActivityClick: (LinkedActivitiesWorkoutEditorListItem, WorkoutEditorActivityItem) -> Unit,
    private val onLinkedChecked: (LinkedActivitiesWorkoutEditorListItem, Boolean) -> Unit,
    private val onActivityClick: (WorkoutEditorActivityItem) -> Unit,
    private val onActivityChecked: (WorkoutEditorActivityItem, Boolean) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(lazyScope: LazyItemScope, index: Int) {
        val item = list[index]
        // Only the index the reorder state reports as dragged gets the raised look below.
        val dragging = index == reorderState.draggingItemIndex()
        val dragOffset = if (dragging && reorderState.isDragging.value) {
            reorderState.draggingItemOffset.floatValue
        } else {
            null
        }
        // The shadow rises from 0 to 8 dp over 100 ms when the drag starts and sinks back the same
        // way when it ends.
        val elevation = animateDpAsState(
            if (dragging) 8.dp else 0.dp,
            label = "",
            animationSpec = tween(100)
        )
        // The dragged row grows by 2% on both axes, so a 300 dp wide row draws at 306 dp.
        val dragScaleX = if (dragging) 1.02f else 1.0f
        val dragScaleY = if (dragging) 1.02f else 1.0f
        // A z-index of 1 draws the dragged row over its neighbours at 0, so they don't cover it or
        // its shadow.
        val zindex = if (dragging) 1.0f else 0.0f

        // The dragged row is moved by its translation, not by list placement, so only the other
        // rows get the 200 ms slide into their new slots.
        val rvPlacementModifier = if (index != reorderState.draggingItemIndex()) with(lazyScope) {
            Modifier
                .animateItem(
                    placementSpec = tween(
                        durationMillis = 200,
                    ),
                )
        } else Modifier

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .graphicsLayer {
                    translationY = dragOffset ?: 0f
                    scaleX = dragScaleX
                    scaleY = dragScaleY
                }
                .shadow(elevation = elevation.value)
                .zIndex(zindex)
                .then(rvPlacementModifier),
            contentAlignment = Alignment.TopStart
        ) {
            if (item is LinkedActivitiesWorkoutEditorListItem) {
                // Each clicked activity must be a key in the `selectedState` map, or the non-null
                // assertion throws before the callback runs.
                LinkedActivityRow(
                    map = selectedState.value,
                    listItem = item,
                    innerRowPaddingValues = PaddingValues(start = keyline1()),
                    localDensity = density,
                    lineColor = Color(colorA),
                    checkboxColor = Color(colorB),
                    imageLoader = imageLoader,
                    isReorderable = true,
                    reorderState = reorderState,
                    onActivityClicked = { activity ->
                        onLinkedActivityClick(selectedState.value[activity as WorkoutEditorActivityItem]!!, activity)
                    },
                    isChecked = item.isChecked,
                    showCheckboxes = true,
                    onCheckedChange = { activitiesWorkoutEditorListItem, checked ->
                        onLinkedChecked(activitiesWorkoutEditorListItem, checked)
                    }
                )
            } else if (item is WorkoutEditorActivityItem) {
                // Both callbacks cast the activity back to `WorkoutEditorActivityItem`; an item of
                // any other type in the list leaves the box empty.
                ActivityRow(
                    listItem = item,
                    innerRowPaddingValues = PaddingValues(start = keyline1()),
                    checkBoxColor = colorB,
                    detailsColor = colorA,
                    imageLoader = imageLoader,
                    showImage = true,
                    onActivityClicked = { activity ->
                        onActivityClick(activity as WorkoutEditorActivityItem)
                    },
                    onCheckedChange = { activity, checked ->
                        onActivityChecked(activity as WorkoutEditorActivityItem, checked)
                    },
                    checked = item.isChecked,
                    showCheckBox = true
                )
            }
        }
    }
}
