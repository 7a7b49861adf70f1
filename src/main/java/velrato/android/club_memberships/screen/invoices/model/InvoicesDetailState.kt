/*
 * Holds the immutable UI state for the invoices detail screen: loading and paging flags, the
 * fetched invoices plus a map of them grouped under string keys, error flags, and the
 * bottom-sheet, filter, list-view and last-navigation settings. Its option enums come from
 * InvoicesOverviewViewModel, so both share the same filter and navigation values. Being a data
 * class, it is changed by copying with new values.
 */
package velrato.android.club_memberships.screen.invoices.model

import velrato.android.club_memberships.screen.invoices.model.InvoicesOverviewViewModel.BottomSheetState
import velrato.android.club_memberships.screen.invoices.model.InvoicesOverviewViewModel.ListViewOptions
import velrato.android.club_memberships.screen.invoices.model.InvoicesOverviewViewModel.NavigationAction
import velrato.android.club_memberships.screen.invoices.model.InvoicesOverviewViewModel.StatusFilterOption
import velrato.android.common.domain.api.invoices.model.Invoice

/**
 * Constructor defaults describe a first load in progress: isLoading is true, page 1 of 40 items,
 * and hasMoreItems is true so paging can continue.
 */
data class InvoicesDetailState(
    val isLoading: Boolean = true,
    val isPullToRefresh: Boolean = false,
    val isLoadingMoreItems: Boolean = false,
    val hasMoreItems: Boolean = true,
    val currentPage: Int = 1,
    val pageSize: Int = 40,
    val invoices: List<Invoice> = emptyList(),
    val groupedInvoices: Map<String, List<Invoice>> = emptyMap(),
    val isNoInvoicesFoundError: Boolean = false,
    val isFilteredResultEmptyError: Boolean = false,
    val isNetworkError: Boolean = false,
    val isBottomSheetVisible: Boolean = false,
    val bottomSheetState: BottomSheetState = BottomSheetState.NONE,
    val filterType: StatusFilterOption = StatusFilterOption.NONE,
    val listViewType: ListViewOptions = ListViewOptions.MONTHLY,
    val lastNavigationAction: NavigationAction = NavigationAction.NONE,
) {
    companion object {
        /**
         * Differs from the constructor defaults only in isLoading being false; every other
         * argument repeats a default.
         */
        val defaultState = InvoicesDetailState(
            isLoading = false,
            hasMoreItems = true,
            currentPage = 1,
            pageSize = 40,
            invoices = emptyList(),
            listViewType = ListViewOptions.MONTHLY,
        )
    }
}
