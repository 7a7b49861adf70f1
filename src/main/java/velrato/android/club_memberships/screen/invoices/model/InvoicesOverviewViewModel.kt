package velrato.android.club_memberships.screen.invoices.model

import androidx.lifecycle.viewModelScope
import velrato.android.common.VelratoAppBase
import velrato.android.common.R
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.invoices.model.Invoice
import velrato.android.common.domain.api.invoices.requester.InvoicesApiRequester
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.logging.Logger
import java.util.Calendar
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class InvoicesOverviewViewModel(
    initialState: InvoicesDetailState,
    private val invoicesApiRequester: InvoicesApiRequester,
    private val userId: Long,
    private val clubId: Long,
    private val externalActionHandler: ExternalActionHandler,
    private val dateFormatter: DateFormatter,
    private val networkDetector: NetworkDetector
) : BaseViewModel<InvoicesDetailState>(MutableStateFlow(initialState)) {

    enum class BottomSheetState  {
        NONE,
        FILTER_OPTION,
        VIEW_OPTION,
    }

    enum class NavigationAction {
        NONE,
        PREVIEW,
        PAY
    }

    /**
     * type holds a string resource id for display, not the value sent to the API.
     */
    enum class StatusFilterOption(val type: Int) {
        NONE(R.string.action_none),
        PAID(R.string.common_paid),
        OUTSTANDING(R.string.common_unpaid);
    }

    enum class ListViewOptions(val option: Int) {
        MONTHLY(R.string.common_monthly),
        YEARLY(R.string.common_yearly);
    }

    init {
        // The list view type is stored as an enum ordinal. Reordering ListViewOptions changes what
        // saved values mean, and an out-of-range value falls back to MONTHLY.
        val listViewOptionPosition = VelratoAppBase.prefs.getInt("invoices.list_view_type", ListViewOptions.MONTHLY.ordinal)
        val loadedListViewOption = ListViewOptions.entries.getOrElse(listViewOptionPosition) { ListViewOptions.MONTHLY }

        updateState(
            currentState.copy(
                listViewType = loadedListViewOption
            )
        )
    }

    /**
     * Changes the status filter type and reloads the invoices.
     * @param option The filter type (e.g., Paid, Outstanding).
     */
    fun changeFilterOption(option: StatusFilterOption) {
        // Picking the filter that is already active does not trigger a reload.
        if (currentState.filterType == option) return

        updateState(currentState.copy(filterType = option))
        viewModelScope.launch {
            // hasFilters is always true here, even for StatusFilterOption.NONE. An empty result
            // then shows the filter empty state instead of the general empty state.
            loadInvoices(isLoading = false,
                isPullToRefresh = true,
                hasFilters = true)
        }
    }

    /**
     * Fetches invoices for the given page.
     * @param page The page number to fetch.
     * @return An [ApiResult] containing the list of invoices.
     */
    suspend fun fetchInvoices(page: Int): ApiResult<List<Invoice>> {
        return invoicesApiRequester.getInvoices(
            clubId = clubId,
            memberId = userId,
            page = page,
            pageSize = currentState.pageSize,
            paidStatus = when(currentState.filterType) {
                StatusFilterOption.PAID -> "paid"
                StatusFilterOption.OUTSTANDING -> "unpaid"
                StatusFilterOption.NONE -> null
            }
        )
    }

    /**
     * Groups a list of invoices by a specified timeframe (year or month) and sorts them.
     * The map keys are strings representing the formatted timeframe.
     * Timeframe groups are sorted by date in descending order (newest first).
     * Invoices within each timeframe bucket are also sorted by date in descending order (newest first).
     *
     * @param invoices The list of [Invoice] objects to be grouped.
     * @param timeframe The [ListViewOptions] enum indicating the desired grouping period (MONTHLY or YEARLY).
     * @return A [Map] where keys are formatted date strings of the timeframe, and values are
     *         lists of [Invoice] objects that belong to that timeframe, pre-sorted for display.
     *         Returns an empty map if the input list is empty.
     */
    fun groupInvoicesByTimeframe(invoices: List<Invoice>, timeframe: ListViewOptions): Map<String, List<Invoice>> {
        if (invoices.isEmpty()) return emptyMap()

        return when (timeframe) {
            ListViewOptions.YEARLY -> {
                val groupedByYear = invoices.groupBy { invoice ->
                    Calendar.getInstance().apply { timeInMillis = invoice.invoiceTimestamp.toMillis() }.get(Calendar.YEAR).toString()
                }
                groupedByYear
                    .mapValues { (_, yearInvoices) ->
                        yearInvoices.sortedByDescending { it.invoiceTimestamp.toMillis() }
                    }
                    .entries
                    .sortedByDescending {  yearEntry ->
                        yearEntry.key.toInt()
                    }
                    .associate { it.toPair() }
            }
            ListViewOptions.MONTHLY -> {
                val monthSortMap = mutableMapOf<String, Long>()

                val groupedByMonthKey = invoices.groupBy { invoice ->
                    val calendar = Calendar.getInstance().apply { timeInMillis = invoice.invoiceTimestamp.toMillis() }
                    // Calendar.MONTH is zero-based, so March 2024 gives 2024 * 100 + 2 = 202402.
                    // Months stay below 100, so these keys sort in date order as plain numbers.
                    val groupKey = calendar.get(Calendar.YEAR) * 100L + calendar.get(Calendar.MONTH)

                    val formattedDate = dateFormatter.formatTitle(
                        invoice.invoiceTimestamp, DateFormatter.DateFormat._JANUARY, true
                    )
                    // The formatted label is the group key, and this map gives each label its
                    // numeric sort key. Every invoice with the same label writes to the same
                    // entry, and the last write wins.
                    monthSortMap[formattedDate] = groupKey
                    formattedDate
                }

                groupedByMonthKey
                    .mapValues { (_, monthInvoices) ->
                        monthInvoices.sortedByDescending { it.invoiceTimestamp.toMillis() }
                    }
                    .entries
                    .sortedByDescending { monthEntry ->
                        monthSortMap[monthEntry.key] ?: 0L
                    }
                    .associate { it.toPair() }
            }
        }
    }

    /**
     * Dismisses the bottom sheet by setting the bottom sheet state to NONE.
     */
    fun dismissBottomSheet() {
        updateState(
            currentState.copy(
                isBottomSheetVisible = false,
                bottomSheetState = BottomSheetState.NONE
            )
        )
    }

    /**
     * Loads invoices from the API for the first page.
     * Handles loading state, network detection, and error reporting.
     */
    suspend fun loadInvoices(
        isLoading: Boolean,
        isPullToRefresh: Boolean,
        hasFilters: Boolean
    ) {
        if (networkDetector.isConnected) {
            updateState(
                currentState.copy(
                    isLoading = isLoading,
                    isPullToRefresh = isPullToRefresh
                )
            )

            // This sets currentPage to 1 and hasMoreItems to true before the first page is
            // fetched, which matches a reload from page 1.
            updateLoadingState()

            try {
                val result = fetchInvoices(1)

                when (result) {
                    is ApiResult.Success -> {
                        val newInvoices = result.data
                        val groupMap = groupInvoicesByTimeframe(
                            newInvoices,
                            currentState.listViewType
                        )

                        updateState(
                            currentState.copy(
                                isLoading = false,
                                isPullToRefresh = false,
                                isNoInvoicesFoundError = newInvoices.isEmpty() && !hasFilters,
                                invoices = newInvoices,
                                groupedInvoices = groupMap,
                                currentPage = 1,
                                hasMoreItems = newInvoices.size >= currentState.pageSize,
                                isFilteredResultEmptyError = newInvoices.isEmpty() && hasFilters,
                                isNetworkError = false
                            )
                        )
                    }

                    is ApiResult.Error -> {
                        updateState(
                            currentState.copy(
                                isLoading = false,
                                isPullToRefresh = false,
                                isNetworkError = true
                            )
                        )
                        Logger.logException(result.exception)
                    }
                    ApiResult.Loading -> {}
                }
            } catch (e: Exception) {
                // Thrown exceptions clear isNetworkError, while an ApiResult.Error sets it.
                Logger.logException(e)
                updateState(
                    currentState.copy(
                        isLoading = false,
                        isPullToRefresh = false,
                        isNetworkError = false
                    )
                )
            }

        } else {
            updateState(
                currentState.copy(
                    isPullToRefresh = isPullToRefresh,
                    isNetworkError = true
                )
            )

            // isPullToRefresh stays true for 500 ms before it is cleared. The invoices already shown
            // are not changed while offline.
            delay(500)

            updateState(currentState.copy(isPullToRefresh = false))

            updateLoadingState()
        }
    }

    /**
     * Loads the next page of invoices for pagination.
     * Handles loading state, network detection, and error reporting.
     */
    suspend fun loadMoreInvoices() {
        // This guard stops overlapping page requests and any request once the last page was
        // reached.
        if (!currentState.hasMoreItems || currentState.isLoadingMoreItems) return

        // The flag is set before the connectivity check, so the guard above also holds during the
        // offline delay.
        updateState(currentState.copy(isLoadingMoreItems = true))

        if (networkDetector.isConnected) {
            try {
                val nextPage = currentState.currentPage + 1

                val result = fetchInvoices(nextPage)

                when (result) {
                    is ApiResult.Success -> {
                        val newInvoices = result.data

                        // An empty page ends pagination and leaves the loaded invoices and
                        // currentPage as they are.
                        if (newInvoices.isEmpty()) {
                            updateState(
                                currentState.copy(
                                    hasMoreItems = false,
                                    isLoadingMoreItems = false,
                                    isNetworkError = false
                                )
                            )
                        } else {
                            // New pages go in front of the loaded invoices. The order does not
                            // matter here, because regrouping sorts every bucket and every group
                            // by timestamp.
                            val updatedInvoices = newInvoices + currentState.invoices
                            // The whole accumulated list is regrouped, not just the new page, so
                            // one month can hold items from several pages.
                            val updatedGroupMap = groupInvoicesByTimeframe(updatedInvoices, currentState.listViewType)

                            updateState(
                                currentState.copy(
                                    groupedInvoices = updatedGroupMap,
                                    invoices = updatedInvoices,
                                    currentPage = nextPage,
                                    hasMoreItems = newInvoices.size >= currentState.pageSize,
                                    isLoadingMoreItems = false,
                                    isNetworkError = false
                                )
                            )
                        }
                    }
                    is ApiResult.Error -> {
                        Logger.logException(result.exception)
                        updateState(
                            currentState.copy(
                                isLoadingMoreItems = false,
                                isNetworkError = true
                            )
                        )
                    }
                    ApiResult.Loading -> {}
                }
            } catch (e: Exception) {
                Logger.logException(e)
                updateState(
                    currentState.copy(
                        isLoadingMoreItems = false,
                        isNetworkError = false
                    )
                )
            }
        } else {
            // While offline, isLoadingMoreItems stays true for 500 ms. updateLoadingState then
            // clears it, which also sets currentPage back to 1 and hasMoreItems to true.
            delay(500)

            updateState(
                currentState.copy(isNetworkError = true)
            )

            updateLoadingState()
        }
    }

    /**
     * Resets the pagination to the first page and allows loading more items again.
     */
    fun updateLoadingState(){
        updateState(
            currentState.copy(
                isLoadingMoreItems = false,
                hasMoreItems = true,
                currentPage = 1
            )
        )
    }

    /**
     * Shows the bottom sheet and sets its state to the specified value.
     * @param bottomSheetState The state of the bottom sheet to show (e.g., FILTER_OPTION).
     */
    fun showBottomSheet(bottomSheetState: BottomSheetState) {
        updateState(
            currentState.copy(
                isBottomSheetVisible = true,
                bottomSheetState = bottomSheetState
            )
        )
    }

    /**
     * Opens the invoice's pay link, or its preview when it has nothing to pay; a return from the
     * pay link reloads the invoices (see InvoicesOverviewActivity.onResume).
     */
    fun onInvoiceClicked(invoice: Invoice) {
        val payLink = invoice.payLink
        if (payLink != null) {
            updateState(currentState.copy(lastNavigationAction = NavigationAction.PAY))
            externalActionHandler.openUrl(payLink)
        } else {
            updateState(currentState.copy(lastNavigationAction = NavigationAction.PREVIEW))
            externalActionHandler.openUrl(invoice.previewLink)
        }
    }

    /**
     * Groups the loaded invoices by the chosen timeframe and keeps the choice for the next visit.
     */
    fun changeShownInvoices(option: ListViewOptions) {
        VelratoAppBase.prefs.putInt(option.ordinal, "invoices.list_view_type")
        updateState(
            currentState.copy(
                listViewType = option,
                groupedInvoices = groupInvoicesByTimeframe(currentState.invoices, option)
            )
        )
    }
}
