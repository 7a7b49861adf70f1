/*
 * Builds the invoices screen from the state the view model emits. It shows either a full-screen
 * loader, an error or empty view, or a filter chip above a lazy list of grouped invoices, all
 * inside a pull-to-refresh box. User actions go back to the view model as calls: refresh, load
 * more, change filter, open an invoice. The new state then recomposes the screen. Paging is
 * triggered by watching how close the list is scrolled to its end. A filter or view-option bottom
 * sheet is drawn whenever the state marks one visible, and it slides out before the view model is
 * told it was dismissed.
 */
package velrato.android.club_memberships.screen.invoices.view

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import velrato.android.club_memberships.R
import velrato.android.club_memberships.screen.invoices.model.InvoicesDetailState
import velrato.android.club_memberships.screen.invoices.model.InvoicesOverviewViewModel
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.bottomsheet.SingleChoiceBottomSheetContent
import velrato.android.compose.chip.OutlineChip
import velrato.android.compose.emptystate.NoNetworkState
import velrato.android.compose.emptystate.OldEmptyState
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline1Minus4Dp
import velrato.android.compose.extensions.keylineSmall
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.extensions.screenHeightDp
import velrato.android.compose.extensions.setSystemBarsColor
import velrato.android.compose.loader.BrandAwareLoader
import velrato.android.compose.pulltorefresh.PullToRefreshBoxWithHideableIndicator
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.compose.topbar.VgTopAppBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every visible branch below is chosen from the current InvoicesDetailState alone. The checks run
 * in this order: full load, no-results error, network error, then the list.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun InvoicesScreen(viewModel: InvoicesOverviewViewModel, dateFormatter: DateFormatter, onFinish: () -> Unit) {

    // Held at screen level, so the scroll position survives the list leaving composition while the
    // full-screen loader is up.
    val lazyListState: LazyListState = rememberLazyListState()
    val state: InvoicesDetailState = viewModel.collectState()
    // Lets the keyless remembered derivedStateOf below read the newest state rather than the one
    // captured on first composition.
    val currentState by rememberUpdatedState(state)

    // skipPartiallyExpanded makes the sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val pullToRefreshState: PullToRefreshState = rememberPullToRefreshState()
    val coroutineScope: CoroutineScope = rememberCoroutineScope()
    val brandColor: Color = primaryColor()
    val clubColor: Color = accentColor()
    val heightScreen: Float = screenHeightDp()
    val keyLine1: Dp = keyline1()
    val keyLine1Minus4: Dp = keyline1Minus4Dp()
    val spacing: Dp = contentSpacing()

    setSystemBarsColor(R.color.white, R.color.black_87p, false)

    // Remembered on the scope and view model so the refresh box gets a stable lambda. It passes
    // isLoading = false and isPullToRefresh = true, and the indicator below follows
    // state.isPullToRefresh.
    val onRefresh: () -> Unit = remember(coroutineScope, viewModel) {
        { coroutineScope.launch { viewModel.loadInvoices(isLoading = false, isPullToRefresh = true, hasFilters = true) } }
    }

    // The value is recomputed when layout info or the read state changes, but canLoadMore only
    // notifies when the boolean flips. Example: 20 items in total, counting headers, cards,
    // spacers and the loader, with the last visible index at 17. Then 17 + 3 = 20 >= 20, so the
    // result is true, provided more items exist and the list is non-empty. At index 16, 19 < 20
    // gives false.
    val canPaginate = remember {
        derivedStateOf {
            val layoutInfo = lazyListState.layoutInfo
            val totalItems = layoutInfo.totalItemsCount
            // With nothing visible the index falls back to 0, so a list of three or fewer items
            // already counts as near the end.
            val lastVisibleItemIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // load more items 3 items before the last visible item (for smooth scroll)
            (totalItems > 0 && lastVisibleItemIndex + 3 >= totalItems) && currentState.hasMoreItems && currentState.invoices.isNotEmpty()
        }
    }

    val canLoadMore by canPaginate

    // Keyed on the boolean, so a load starts once per change from false to true, not on every
    // scroll frame. The effect does not rerun when state.isLoading changes, so a true value seen
    // during a full load starts nothing until canLoadMore changes again.
    LaunchedEffect(canLoadMore) {
        if (canLoadMore && !state.isLoading) {
            viewModel.loadMoreInvoices()
        }
    }
    Scaffold(
        modifier = Modifier.statusBarsPadding(),
        topBar = {
            VgTopAppBar(
                title = stringResource(R.string.invoices),
                centerTitle = false,
                showBackButton = true,
                onBackClick = { onFinish() },
                actions = {
                    if (!state.isLoading) {
                        IconButton(onClick = {
                            viewModel.showBottomSheet(InvoicesOverviewViewModel.BottomSheetState.FILTER_OPTION)
                        }) {

                            Icon(
                                painterResource(R.drawable.ic_vector_sliders),
                                contentDescription = "",
                                modifier = Modifier.size(24.dp),
                                tint = clubColor
                            )
                        }
                    }
                }
            )
        },
    ) { paddingValues ->

        DisplayBottomSheet(state, viewModel, sheetState, coroutineScope, brandColor)
        // The bottom sheet is composed ahead of this box and draws nothing unless
        // state.isBottomSheetVisible is set.
        Box(modifier = Modifier.fillMaxSize()) {
            // The loader replaces the refresh box and the list entirely, so neither pulling nor
            // scrolling is possible until the full load ends.
            if (state.isLoading) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    BrandAwareLoader(
                        modifier = Modifier
                            .padding(bottom = spacing)
                            .height(40.dp)
                            .fillMaxWidth(),
                        color = brandColor
                    )
                }
            } else {
                // Only mounted after the full load, so a pull here always goes through onRefresh
                // rather than the initial loading path.
                PullToRefreshBoxWithHideableIndicator(
                    state = pullToRefreshState,
                    isRefreshing = state.isPullToRefresh,
                    indicatorColor = clubColor,
                    contentPadding = PaddingValues(top = keylineSmall()),
                    onRefresh = { onRefresh() },
                ) {
                    // When both flags are set, the no-results error wins over the network error.
                    if (state.isNoInvoicesFoundError) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            OldEmptyState(
                                text = stringResource(R.string.no_invoices_found),
                                iconResId = R.drawable.ic_default_header_sales,
                                highlightColor = brandColor
                            )
                        }
                    } else if (state.isNetworkError) {
                        // NoNetworkState scrolls, so a pull on the error state reaches the
                        // refresh box through nested scrolling.
                        Box(
                            modifier = Modifier
                                .fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            NoNetworkState(
                                color = brandColor,
                                showImage = true
                            )
                        }
                    } else {
                        // The Scaffold's top padding keeps the chip below the top bar.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .statusBarsPadding()
                                .padding(top = paddingValues.calculateTopPadding())
                        ) {
                            // The label is the current filter's string. The chip shows as selected
                            // unless the filter is NONE, and tapping it opens the same filter
                            // sheet as the top-bar button.
                            OutlineChip(
                                modifier = Modifier.padding(horizontal = keyline1Minus4Dp()),
                                text = stringResource(state.filterType.type),
                                selectedColor = accentColor(),
                                style = VirtuagymTypography.bodyMedium,
                                selected = state.filterType != InvoicesOverviewViewModel.StatusFilterOption.NONE,
                                icon = rememberVectorPainter(Icons.Filled.ArrowDropDown),
                                onClick = {
                                    viewModel.showBottomSheet(InvoicesOverviewViewModel.BottomSheetState.FILTER_OPTION)
                                }
                            )
                            Spacer(modifier = Modifier.height(keyLine1))
                            // weight(1f) gives the list whatever height the chip and spacer leave,
                            // so it scrolls inside the column.
                            LazyColumn(
                                modifier = Modifier.weight(1f),
                                state = lazyListState
                            ) {
                                // An empty list gets a single placeholder item. The paging check
                                // also requires a non-empty list, so an empty result never calls
                                // loadMoreInvoices.
                                if (state.invoices.isEmpty()) {
                                    item {
                                        EmptyInvoicesItem(heightScreen, keyLine1Minus4, brandColor)
                                    }
                                } else {
                                    // Each title/invoice-list pair adds a sticky title, one item
                                    // per invoice and a trailing spacer item. All of these count
                                    // toward totalItemsCount in the paging check.
                                    state.groupedInvoices.forEach { (title, invoices) ->
                                        stickyHeader {
                                            InvoicesSectionHeader(title, spacing, keyLine1Minus4)
                                        }
                                        items(invoices.size) { index ->
                                            InvoiceItem(invoices, index, spacing, dateFormatter, keyLine1Minus4, keyLine1, viewModel)
                                        }
                                        item {
                                            InvoicesSpacerItem(keyLine1)
                                        }
                                    }
                                }
                                // Appended after all groups, or after the empty placeholder, while
                                // the next page is loading.
                                if (state.isLoadingMoreItems) {
                                    item {
                                        InvoicesLoadingItem(brandColor)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows the sheet that state.bottomSheetState names, and only while state.isBottomSheetVisible is
 * set. Every close path waits on hide() before telling the view model, so the sheet leaves
 * composition only after its slide-out finishes. Any other sheet state draws nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DisplayBottomSheet(
    state: InvoicesDetailState,
    viewModel: InvoicesOverviewViewModel,
    bottomSheetState: SheetState,
    scope: CoroutineScope,
    brandColor: Color
) {
    if (state.isBottomSheetVisible) {
        // The shared close action that the filter sheet's callbacks reuse and key their own
        // remember on.
        val onDismiss: () -> Unit = remember(scope, bottomSheetState, viewModel) {
            {
                scope.launch {
                    // hide() suspends until the sheet has slid away. Only after that is the view
                    // model told, so the sheet is not removed mid-animation.
                    bottomSheetState.hide()
                    viewModel.dismissBottomSheet()
                }
            }
        }
        when (state.bottomSheetState) {
            InvoicesOverviewViewModel.BottomSheetState.VIEW_OPTION -> {
                // Every ListViewOptions entry is offered, and the options list keeps the same
                // order, so indices line up.
                val listViewOptions = InvoicesOverviewViewModel.ListViewOptions.entries.toList()
                val options = listViewOptions.map {
                    stringResource(it.option)
                }
                // The position of the current list view type marks the selected row.
                val currentSelectedIndex = listViewOptions.indexOf(state.listViewType)

                val onCloseAction: () -> Unit = remember(scope, bottomSheetState, viewModel) {
                    {
                        scope.launch {
                            bottomSheetState.hide()
                            viewModel.dismissBottomSheet()
                        }
                    }
                }

                // Applies the chosen option at once, then hides and dismisses the same way
                // onCloseAction does. selection is an index into listViewOptions.
                val onConfirmSelection: (Int) -> Unit =
                    remember(listViewOptions, viewModel, scope, bottomSheetState) {
                        { selection: Int ->
                            viewModel.changeShownInvoices(listViewOptions[selection])
                            scope.launch {
                                bottomSheetState.hide()
                                viewModel.dismissBottomSheet()
                            }
                        }
                    }

                SingleChoiceBottomSheetContent(
                    sheetState = bottomSheetState,
                    title = R.string.timetable_selector_bottomsheet_popup_title_list_view,
                    items = options,
                    selectedIndex = currentSelectedIndex,
                    onDismissRequest = onCloseAction,
                    onItemSelected = onConfirmSelection,
                    color = brandColor
                )
            }

            InvoicesOverviewViewModel.BottomSheetState.FILTER_OPTION -> {
                // NONE is not offered as a row. Clearing the filter goes through the reset action
                // instead.
                val filterOptionList =
                    InvoicesOverviewViewModel.StatusFilterOption.entries
                        .filter { it != InvoicesOverviewViewModel.StatusFilterOption.NONE }

                val options = filterOptionList.map {
                    stringResource(it.type)
                }

                // NONE is mapped to null, which indexOf never finds. So the index is -1 and no row
                // is marked when no filter is active.
                val currentFilter = if (state.filterType == InvoicesOverviewViewModel.StatusFilterOption.NONE) {
                    null
                } else {
                    state.filterType
                }
                val currentSelectedIndex = filterOptionList.indexOf(currentFilter)

                // Resets the filter to NONE, then closes through the shared onDismiss.
                val onClearFilter: () -> Unit = remember(viewModel, onDismiss) {
                    {
                        viewModel.changeFilterOption(InvoicesOverviewViewModel.StatusFilterOption.NONE)
                        onDismiss()
                    }
                }

                val onCloseAction: () -> Unit = remember(onDismiss) {
                    { onDismiss() }
                }

                // selection indexes filterOptionList, which lines up with options because both
                // come from the same filtered list.
                val onConfirm: (Int) -> Unit = remember(filterOptionList, viewModel, onDismiss) {
                    { selection: Int ->
                        viewModel.changeFilterOption(
                            filterOptionList[selection]
                        )
                        onDismiss()
                    }
                }

                // Unlike the view-option sheet, this one also gets a reset action.
                SingleChoiceBottomSheetContent(
                    sheetState = bottomSheetState,
                    title = R.string.filter_retail_price_title,
                    items = options,
                    selectedIndex = currentSelectedIndex,
                    onResetClicked = onClearFilter,
                    onDismissRequest = onCloseAction,
                    onItemSelected = onConfirm,
                    color = brandColor
                )
            }

            else -> {}
        }
    }
}
