/*
 * Renders a habit library screen made of a top bar, an optional filter chip and a three-column
 * grid of habit cards, all driven by the HabitLibraryState collected from HabitLibraryViewModel.
 * Tapping the chip asks the view model to show the filter sheet. DisplayBottomSheet then draws
 * HabitFilterBottomSheet for as long as the state marks the sheet as visible and set to
 * HABIT_FILTER. Picking or resetting a filter stores it, refreshes, hides the sheet and then
 * clears the sheet flags, in that order. Each HabitCard styles itself by the habit's isActive flag
 * and reports clicks back to the view model.
 */
package velrato.android.features.habits.presentation.screen.library

import android.app.Activity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import velrato.android.common.domain.branding.AccentColor
import velrato.android.compose.bottomsheet.SingleChoiceBottomSheetContent
import velrato.android.compose.extensions.cardContentPadding
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline1Plus8Dp
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.chip.OutlineChip
import velrato.android.compose.text.ResponsiveText
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitFilterType
import velrato.android.features.habits.presentation.screen.library.HabitLibraryState.BottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun DisplayBottomSheet(
    state: HabitLibraryState,
    viewModel: HabitLibraryViewModel,
    bottomSheetState: SheetState,
    accentColor: AccentColor,
    scope: CoroutineScope
) {
    // Both flags must agree before anything is drawn. Even then, a null filterOptions keeps the
    // sheet hidden.
    if (state.isBottomSheetVisible && state.bottomSheet == BottomSheetState.HABIT_FILTER) {
        state.filterOptions?.let {
            HabitFilterBottomSheet(
                it,
                state.selectedFilter,
                bottomSheetState,
                accentColor,
                { viewModel.hideBottomSheet() },
                { filterType ->
                    scope.launch {
                        // Copies from viewModel.state.value at the time the coroutine runs, not
                        // from the captured state parameter, so it starts from the latest state.
                        // The filter is written before refresh() is called, so the refresh runs
                        // with the new selection in place.
                        viewModel.updateState(
                            viewModel.state.value.copy(selectedFilter = filterType)
                        )
                        viewModel.refresh()

                        // hide() suspends until the sheet has closed. Only after that are the
                        // sheet flags cleared. Clearing them first would make DisplayBottomSheet
                        // stop emitting the sheet while it is still on screen.
                        bottomSheetState.hide()
                        viewModel.updateState(
                            viewModel.state.value.copy(
                                bottomSheet = BottomSheetState.NONE,
                                isBottomSheetVisible = false
                            )
                        )
                    }
                })
        }
    }
}

@Composable
fun HabitCard(
    modifier: Modifier?,
    habit: Habit,
    activity: Activity,
    onCardClicked: (Habit) -> Unit
) {
    // Alias for isActive. It switches the shadow, border, tint, name color and subtitle below.
    val isConnected = habit.isActive

    // An active card gets a shadow and no border, while an inactive one gets a flat 1dp outline.
    // The shadow and the card share one corner radius, so the shadow follows the card's outline.
    Card(
        modifier = Modifier
            .padding(contentSpacing())
            .fillMaxWidth()
            .shadow(
                elevation = if (isConnected) contentSpacing() else 0.dp,
                shape = RoundedCornerShape(dimensionResource(R.dimen.common_rounded_corner_radius))
            ),
        shape = RoundedCornerShape(dimensionResource(R.dimen.common_rounded_corner_radius)),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(id = R.color.vg_white)
        ),
        border = if (isConnected) null else BorderStroke(
            1.dp,
            colorResource(id = R.color.md_theme_surfaceVariant)
        )
    ) {
        // The click handler sits on the inner column, so the card's outer padding does not respond
        // to taps.
        Column(
            modifier = Modifier
                .clickable { onCardClicked(habit) }
                .fillMaxSize()
                .padding(cardContentPadding()),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // Puts the status label at the start and the optional sync icon at the far end.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The label and the card styling both follow whether the habit is switched on.
                Text(
                    text = stringResource(
                        id = if (habit.isActive) R.string.habit_status_connected else R.string.habit_status_template
                    ).toUpperCase(Locale.current),
                    style = VirtuagymTypography.bodySmall.copy(fontWeight = FontWeight.Bold),
                    color = colorResource(id = R.color.vg_dark_gray),
                    fontWeight = FontWeight.Bold,
                )
                // Depends on isLinked, not isActive, so an inactive card can still show the sync
                // icon.
                if (habit.isLinked) Image(
                    painter = painterResource(id = R.drawable.ic_sync),
                    contentDescription = "Icon",
                    modifier = Modifier.width(20.dp)
                )
            }

            // Tinted with the habit type's own color when active and light gray otherwise.
            Icon(
                painter = painterResource(habit.type.iconResId),
                contentDescription = "Icon",
                modifier = Modifier
                    .padding(top = contentSpacing())
                    .size(keyline1Plus8Dp())
                    .align(Alignment.CenterHorizontally),
                tint = if (isConnected) colorResource(id = habit.type.colorResId) else colorResource(
                    id = R.color.vg_light_gray
                )
            )

            // Habit type name, limited to one line. It is orange when active and dark gray
            // otherwise.
            ResponsiveText(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = labelSpacing()),
                text = stringResource(habit.type.nameResId),
                style = VirtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold),
                color = if (isConnected) colorResource(id = R.color.vg_orange) else colorResource(
                    id = R.color.vg_dark_gray
                ),
                textAlign = TextAlign.Center,
                maxLines = 1,
                alignment = Alignment.Center
            )

            // Inactive cards show a fixed configure prompt. Active cards show text built by
            // habit.subtitle from the activity.
            Text(
                text = if (!isConnected) stringResource(id = R.string.tap_to_configure) else habit.subtitle(
                    activity
                ),
                modifier = Modifier
                    .fillMaxWidth(),
                color = colorResource(id = R.color.vg_dark_gray),
                textAlign = TextAlign.Center,
                style = VirtuagymTypography.bodyMedium,
            )
        }
    }
}

/**
 * Turns the filter options into labels and a selected index for the shared single-choice sheet. It
 * reports the choice as a HabitFilterType, or null on reset.
 */
@Composable
fun HabitFilterBottomSheet(
    options: List<HabitFilterType>,
    selectedFilter: HabitFilterType?,
    bottomSheetState: SheetState,
    accentColor: AccentColor,
    onDismissRequest: () -> Unit,
    onFilterPicked: (HabitFilterType?) -> Unit
) {
    // Labels stay in the same order as options, so a tapped index maps straight back into options.
    val items = options.map { stringResource(id = it.nameResId) }
    // indexOf gives -1 when the selected filter is not in options. Together with the fallback
    // below, both "no filter" and "unknown filter" reach the sheet as -1.
    val selectedItem = selectedFilter?.let { options.indexOf(it) }

    // Reset reports null, which the caller stores as no filter. Item taps are turned back into a
    // HabitFilterType with options[it].
    SingleChoiceBottomSheetContent(
        bottomSheetState,
        R.string.filter,
        items,
        selectedIndex = selectedItem ?: -1,
        color = Color(accentColor.getColor()),
        onResetClicked = { onFilterPicked(null) },
        onDismissRequest = onDismissRequest,
        onItemSelected = {
            onFilterPicked(options[it])
        }
    )
}

/**
 * Gathers the view model state, grid scroll state and sheet state, then builds the scaffold. The
 * filter row and grid sit in one column under the top bar.
 */
@Composable
fun HabitLibraryScreen(viewModel: HabitLibraryViewModel, accentColor: AccentColor) {
    // Hard cast, so this screen only works inside HabitLibraryActivity. Any other host context
    // throws ClassCastException.
    val activity = LocalContext.current as HabitLibraryActivity
    val state = viewModel.collectState()
    val gridState = rememberLazyGridState()
    // Controls the filter row's shadow. It is remembered, so it survives recomposition but not
    // leaving the composition.
    val showTopShadow = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // skipPartiallyExpanded means the filter sheet opens straight to full height.
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Keyed on gridState, so the collector restarts only when the grid state object changes. For
    // example, 0 items gives no shadow, and 5 items give the 4dp shadow.
    LaunchedEffect(gridState) {
        snapshotFlow { gridState.layoutInfo.totalItemsCount }.collect {
            showTopShadow.value = it > 0
        }
    }

    // statusBarsPadding keeps the top bar clear of the status bar. The content lambda's padding
    // keeps the body below the top bar.
    Scaffold(
        modifier = Modifier.statusBarsPadding(),
        topBar = {
            VgTopAppBar(
                title = stringResource(R.string.habit_library),
                navigationIconResId = R.drawable.ic_arrow_back,
                onBackClick = { activity.onBackPressed() })
        },
        containerColor = colorResource(id = R.color.vg_white),
        content = { contentPadding ->
            DisplayBottomSheet(state, viewModel, bottomSheetState, accentColor, scope)
            val habits = state.habits

            Column(modifier = Modifier.padding(contentPadding)) {
                // The whole filter row is skipped while filterOptions is null, which matches
                // DisplayBottomSheet drawing no sheet in that case.
                state.filterOptions?.let { filterOptionNotNull ->
                    Surface(
                        modifier = Modifier.zIndex(1f),
                        shadowElevation = if (showTopShadow.value) 4.dp else 0.dp
                    ) {
                        // Single chip row, inset by the screen keyline horizontally.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = keyline1(), vertical = contentSpacing()),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Shows the chosen filter's name, or a generic prompt when no filter
                            // is set.
                            val chipTitle = if (state.selectedFilter != null) {
                                stringResource(state.selectedFilter.nameResId)
                            } else {
                                stringResource(R.string.select_type)
                            }

                            // Drawn in the accent color when a filter is chosen. Tapping it only
                            // asks the view model to show the sheet, and DisplayBottomSheet reacts
                            // to the resulting state.
                            OutlineChip(
                                modifier = Modifier.height(40.dp),
                                text = chipTitle,
                                selected = state.selectedFilter != null,
                                selectedColor = Color(accentColor.getColor()),
                                onClick = {
                                    viewModel.showBottomSheet(BottomSheetState.HABIT_FILTER)
                                }
                            )
                        }
                    }
                }

                // A fixed three columns, whatever the screen width. The scroll state is shared
                // with the shadow effect above.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.padding(horizontal = contentSpacing()),
                    state = gridState
                ) {
                    // Items are addressed by index into the current habits list. Each card gets
                    // the view model's onHabitSelected as its click handler.
                    items(habits.size) { i ->
                        HabitCard(
                            null,
                            habits[i],
                            activity,
                            viewModel::onHabitSelected,
                        )
                    }
                }
            }
        }
    )
}
