/*
 * Renders a linked group of workout activities as a column with one row per activity. Each row
 * shows a thumbnail, a dashed connector to the neighbouring linked activity, the activity details
 * and, in the editor, an optional checkbox. LinkedActivityRow measures each inner row's width into
 * state and derives the connector's height and vertical offset from that width.
 * LinkedActivityDashedLineConnection places the line by the item's position in the group and
 * overlays a link icon on middle and last items. While reordering, the drag index decides which
 * connector is drawn on top, and checkbox changes are passed on through the optional
 * activity-to-editor-item map.
 */
package velrato.android.virtuagym.presentation.screen.workout.sharedcomposables

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.button.DrawBackgroundColor
import velrato.android.compose.checkbox.RoundedCheckBox
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.util.ReorderableLazyListState
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import thumbnail.StateResetAction

@Composable
fun DashedLine(modifier: Modifier, color: Color) {
    // The canvas takes its size from the modifier; callers pass fillMaxSize so the line spans the
    // whole connector box.
    Canvas(modifier = modifier, onDraw = DrawBackgroundColor(color, 7))
}

@Composable
fun LinkedActivityDashedLineConnection(
    lineHeight: Dp,
    index: Int,
    isFirstItem: Boolean,
    isLastItem: Boolean,
    isItemInMiddle: Boolean,
    connectorOffset: Dp,
    lineColor: Color,
    isReorderable: Boolean,
    reorderState: ReorderableLazyListState?,
) {
    // The dragged item is drawn above its neighbours while reordering.
    val isItemDragged = reorderState?.draggingItemIndex() == index
    // Without reordering, no zIndex is set, so connectors keep the default drawing order.
    val zIndexModifier =
        if (isReorderable) Modifier.zIndex(if (isItemDragged) 1f else 0f) else Modifier

    // First is tested before last, so a single-item group uses the first-item offset. With
    // connectorOffset 10.dp, the first item shifts down 10.dp, a middle item down 5.dp and the
    // last item up 5.dp.
    val yOffset = when {
        isFirstItem -> connectorOffset
        isLastItem -> -(connectorOffset / 2)
        else -> connectorOffset / 2
    }

    Box(
        modifier = Modifier
            .width(16.dp)
            .height(lineHeight)
            .background(Color.White)
            .then(zIndexModifier)
            .then(Modifier.height(lineHeight).offset(y = yOffset)),
        contentAlignment = Alignment.TopCenter,
    ) {
        DashedLine(Modifier.fillMaxSize(), lineColor)
        // The first item shows only the line. Later items get a link icon raised by twice
        // connectorOffset toward the previous row, with a white background that hides the dashed
        // line behind it and zIndex 1 to keep it above that line.
        if (isItemInMiddle || isLastItem) {
            Box(
                modifier = Modifier
                    .size(16.dp)
                    .offset(y = -(connectorOffset * 2))
                    .zIndex(1f)
                    .background(Color.White),
                contentAlignment = Alignment.TopStart,
            ) {
                Icon(
                    painter = painterResource(R.drawable.activity_link_bg),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = lineColor,
                )
            }
        }
    }
}

/**
 * Only the first activity of the group sends checkbox changes, and they reach onCheckedChange only
 * when map holds an entry for that activity. If map is null or has no entry, the change is
 * dropped.
 */
@Composable
fun LinkedActivityRow(
    modifier: Modifier = Modifier,
    listItem: LinkedActivitiesListItem<out LinkableActivityListItem>,
    map: Map<WorkoutEditorActivityItem, LinkedActivitiesWorkoutEditorListItem>? = null,
    innerRowPaddingValues: PaddingValues,
    localDensity: Density,
    detailsSpacing: Dp = 1.dp,
    connectorOffset: Dp = 1.dp,
    lineColor: Color,
    checkboxColor: Color,
    imageLoader: ImageLoader,
    isReorderable: Boolean = false,
    reorderState: ReorderableLazyListState? = null,
    onActivityClicked: (ListItem) -> Unit,
    showCheckboxes: Boolean = false,
    isChecked: Boolean = false,
    onCheckedChange: (LinkedActivitiesWorkoutEditorListItem, Boolean) -> Unit = { _, _ -> },
) {
    Column(
        modifier = modifier.fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        listItem.activities.forEachIndexed { index, activityItem ->
            val item = activityItem as ActivityListItem
            // In a one-item group, index 0 is both first and last.
            val isLastItem = index == listItem.activities.size - 1
            val isFirstItem = index == 0

            val imageUrl = imageLoader.getImageUrl(
                item.coverImage,
                ImageQualityPath.ACTIVITY_THUMB_180_180,
            )
            // Keyed on imageUrl, so a new URL starts a fresh state holder. The error
            // action receives this same state holder.
            val thumbnailUrl = remember(imageUrl) { mutableStateOf(imageUrl) }
            // Coil loads whatever URL the state currently holds. The error action is remembered
            // per item and state holder, so recomposition does not create a new instance.
            val painter = rememberAsyncImagePainter(
                model = thumbnailUrl.value,
                onError = remember(item, thumbnailUrl) { StateResetAction(item, thumbnailUrl) },
            )
            // The width starts at 0.dp, so the connector has zero height until the first layout
            // pass reports the real width and triggers recomposition.
            val widthState = remember { mutableStateOf(0.dp) }
            // Connector line height and offset follow the measured size of the row.
            val connectorLineHeight = remember(widthState.value) {
                // For a measured width of 360.dp this gives a line height of about 280.dp and a
                // connector offset of about 40.dp.
                widthState.value * 0.7777778f to widthState.value * 0.11111111f
            }
            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight()
                    .clickable { onActivityClicked(item) }
                    .background(Color.White),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives this inner row all the width left beside the checkbox. Because
                // the measurement modifier comes after padding, the recorded width excludes
                // innerRowPaddingValues.
                Row(
                    modifier = Modifier.weight(1f)
                        .heightIn(min = dimensionResource(id = R.dimen.activity_height))
                        .padding(innerRowPaddingValues)
                        .onGloballyPositioned { coordinates ->
                            widthState.value =
                                with(localDensity) { coordinates.size.width.toDp() }
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    ActivityImage(painter = painter, showProBadge = item.isPro)
                    // An item gets a connector when it links to the next one or ends the group.
                    // The check at the next branch is the exact complement, so each row shows
                    // either the connector or a keyline-wide spacer, never both.
                    if (activityItem.isLinkedToNext || isLastItem) {
                        LinkedActivityDashedLineConnection(
                            connectorLineHeight.first,
                            index,
                            isFirstItem,
                            isLastItem,
                            !isFirstItem && !isLastItem,
                            connectorLineHeight.second,
                            lineColor,
                            isReorderable,
                            reorderState,
                        )
                    }

                    if (!activityItem.isLinkedToNext && !isLastItem) {
                        Spacer(Modifier.width(keyline1()))
                    }

                    // This gap is added on both branches, so details always sit one content
                    // spacing after the connector or spacer.
                    Spacer(Modifier.width(contentSpacing()))
                    ActivityDetailsSection(
                        showNote = item.hasNote,
                        title = item.name,
                        subtitle = item.subTitle,
                        detail = item.getTagName(),
                        detailColor = lineColor,
                    )
                }
                // Only the first activity of a linked group shows the checkbox.
                if (showCheckboxes) {
                    // On rows without a checkbox, an 18.dp spacer of the same size keeps the right
                    // edge of the details aligned with the first row.
                    if (isFirstItem) {
                        RoundedCheckBox(
                            Modifier.size(18.dp),
                            checked = isChecked,
                            color = checkboxColor,
                            onCheckedChange = { checked ->
                                map?.get(activityItem)?.let { onCheckedChange(it, checked) }
                            },
                        )
                        // The keyline spacer is added only next to the checkbox, so rows without
                        // one reserve just the 18.dp box on the right.
                        Spacer(Modifier.width(keyline1()))
                    } else {
                        Spacer(Modifier.size(18.dp))
                    }
                }
            }
        }
    }
}
