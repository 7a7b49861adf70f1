/*
 * Draws one page of the workout detail pager, choosing what to show by looking up the page index
 * in state.pages. The activities page walks the day groups in state.listItemsGroupedByDay in key
 * order, drawing a day header, that day's rows, and a divider between consecutive days.
 * Linked-activity items and single activity items get different row composables, and both send
 * clicks to viewModel.openActivity. The info page shows the muscle groups from the header item
 * and, when present, an equipment grid built from state.filterOptions. All content comes from the
 * passed WorkoutDetailState, and the only thing kept across recompositions is the remembered click
 * callbacks.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import velrato.android.common.R
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItem
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailDayHeaderItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import velrato.android.virtuagym.presentation.screen.workout.sharedcomposables.ActivityRow
import velrato.android.virtuagym.presentation.screen.workout.sharedcomposables.LinkedActivityRow

/**
 * Defined on PagerScope, so it is called from a pager's page lambda. The two colors feed the row
 * lines, checkboxes and details, and density goes only to linked rows.
 */
@Composable
internal fun PagerScope.WorkoutDetailPagerContent(
    page: Int,
    state: WorkoutDetailState,
    density: Density,
    accentColor: Color,
    secondaryColor: Color,
    imageLoader: ImageLoader,
    viewModel: WorkoutDetailViewModel,
) {
    // page must be a valid index into state.pages, because the list order decides which tab
    // appears at which pager position.
    when (state.pages[page]) {
        WorkoutDetailPage.ACTIVITIES -> {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(R.color.neutral_00))
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // "Activities" tab
                val listItemsGroupedByDayKeys: List<Int> = state.listItemsGroupedByDay.keys.toList()

                // Days follow the map's key order. The value is destructured into the day's items
                // and an optional summary, and the !! holds because each key comes from the same
                // map.
                listItemsGroupedByDayKeys.forEach { dayIndex: Int ->
                    val (listItemsOfDay: List<ListItem>, summary: WorkoutDetailDayHeaderItem?) = state.listItemsGroupedByDay[dayIndex]!!

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = keyline1()),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            // A summary with a non-empty title gives its dayNumber plus the title.
                            // Otherwise the zero-based key is shifted by one, so key 0 with no
                            // summary formats day 1.
                            val text = if (
                                summary != null &&
                                !summary.title.isNullOrEmpty()
                            )
                                "${stringResource(R.string.workout_detail_day_title, summary.dayNumber)}: ${summary.title}"
                            else stringResource(R.string.workout_detail_day_title, dayIndex + 1)

                            Text(text, fontWeight = FontWeight.Bold, style = virtuagymTypography.bodyLarge, color = colorResource(id = R.color.neutral_layer_d))

                            // The second line, with duration in minutes and activity count joined
                            // by a middle dot, appears only when a summary exists, so days without
                            // one show just the title.
                            if (summary != null) {
                                val subtext = stringResource(R.string.set_text, summary.duration.inMinutes()) + " \u00b7 " + stringResource(R.string.two_parameters_display, summary.activityCount)

                                Text(subtext, fontWeight = FontWeight.Normal, style = virtuagymTypography.bodyMedium, color = colorResource(id = R.color.neutral_layer_b))
                            }
                        }
                    }

                    // Separates the day header from the first row of that day.
                    Spacer(Modifier.height(contentSpacing()))

                    // Items that are neither linked activities nor WorkoutDetailActivityItem are
                    // skipped silently.
                    listItemsOfDay.forEach { listItem ->
                        if (listItem is LinkedActivitiesListItem<*>) {
                            // remember(viewModel) keeps the same click lambda across
                            // recompositions until the view model changes. The lambda casts the
                            // clicked item to WorkoutDetailActivityItem, so rows must report items
                            // of that type.
                            LinkedActivityRow(
                                listItem = listItem,
                                innerRowPaddingValues = PaddingValues(horizontal = keyline1()),
                                localDensity = density,
                                lineColor = accentColor,
                                checkboxColor = secondaryColor,
                                imageLoader = imageLoader,
                                onActivityClicked = remember(viewModel) {
                                    { clickedItem -> viewModel.openActivity(clickedItem as WorkoutDetailActivityItem) }
                                },
                            )
                        } else if (listItem is WorkoutDetailActivityItem) {
                            // The colors are passed as ARGB ints widened to Long. Images are shown
                            // only for pro items, and the checkbox reflects isCompleted.
                            ActivityRow(
                                listItem = listItem,
                                innerRowPaddingValues = PaddingValues(horizontal = keyline1()),
                                imageLoader = imageLoader,
                                checkBoxColor = secondaryColor.toArgb().toLong(),
                                detailsColor = accentColor.toArgb().toLong(),
                                showImage = listItem.isPro,
                                checked = listItem.isCompleted,
                                onActivityClicked = remember(viewModel) {
                                    { clickedItem -> viewModel.openActivity(clickedItem as WorkoutDetailActivityItem) }
                                },
                            )
                        }
                    }

                    // Compares against the last key, so with keys [0, 1, 2] dividers appear after
                    // days 0 and 1 but not after day 2. Map keys are unique, so only the final
                    // group skips the divider.
                    if (dayIndex != listItemsGroupedByDayKeys.last()) {
                        Spacer(Modifier.height(keyline1()))

                        HorizontalDivider(
                            thickness = 1.dp,
                            color = colorResource(id = R.color.neutral_layer_3),
                        )

                        Spacer(Modifier.height(keyline1()))
                    }
                }
            }
        }
        WorkoutDetailPage.INFO -> {
            // "Info" tab
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(R.color.neutral_00))
                    .padding(horizontal = keyline1()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // headerItem is nullable, so muscleGroups may be null and is passed on unchanged.
                val muscleGroups = state.headerItem?.muscleGroups

                MuscleGroupAndroidView(
                    list = muscleGroups,
                )

                // "Equipment" section
                Spacer(Modifier.height(keyline1()))

                // The equipment section reads state.filterOptions.
                val equipments: List<FilterEquipmentItem> = state.filterOptions

                // With no equipment the grid is left out, and only the spacer above remains.
                if (equipments.isNotEmpty()) {
                    EquipmentGridLayout(
                        imageLoader = imageLoader,
                        gridItems = equipments,
                    )
                }
            }
        }
    }
}
