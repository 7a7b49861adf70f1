/*
 * Loads one credit and splits its items into history and scheduled lists. The user can stage a
 * balance change, a note and an expiry date before saving. State is a single CreditDetailState
 * replaced through updateState, and the staged change is kept as balanceDifference until a save
 * sends it. Failures show the NO_NETWORK or SAVING_ERROR dialog, and retryAction remembers whether
 * retry should reload or save again. An expiry date is picked in a bottom sheet: onExpirationClick
 * opens it, onDateSelected hands the day to selectDayAndHide, and onSheetHidden copies selectedDay
 * into expirationDate.
 */
package velrato.android.credit_history.screen.credits.model

import androidx.annotation.StringRes
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.credit_history.R
import velrato.android.credit_history.data.CreditBalanceChangeRequestBody
import velrato.android.credit_history.data.CreditJsonModel
import velrato.android.credit_history.data.CreditsApiClient
import velrato.android.credit_history.screen.credits.view.selectDayAndHide
import velrato.android.logging.Logger

/**
 * A member's credit: its balance changed up or down (never below 0 nor above [MAX_BALANCE]) with a note
 * and, for an increase, an expiry date; its issued and scheduled credits.
 */
class CreditDetailViewModel(
    private val clubId: Long,
    private val memberId: Long,
    private val creditId: Long,
    private val apiClient: Lazy<CreditsApiClient>,
    private val networkDetector: NetworkDetector,
) : BaseViewModel<CreditDetailState>(MutableStateFlow(CreditDetailState())) {

    /**
     * onBack sets EXIT_CONFIRMATION, and SAVING is shown while a save request is in flight.
     */
    enum class DialogType { SAVING, SAVING_ERROR, NO_NETWORK, EXIT_CONFIRMATION }

    enum class BottomSheetType { VALID_UNTIL_DATE_PICKER }

    /**
     * The order of the entries sets the page order that selectedPage indexes into. Only SCHEDULED
     * has info text, and neither page has a footer.
     */
    enum class Page(
        @StringRes val pageTitleResId: Int,
        @StringRes val pageEmptyStateResId: Int,
        @StringRes val pageInfoTextResId: Int?,
        @StringRes val pageFooterTextResId: Int?,
    ) {
        HISTORY(R.string.credits_page_history, R.string.credits_page_history_empty, null, null),
        SCHEDULED(R.string.credits_page_scheduled, R.string.credits_page_scheduled_empty, R.string.credits_page_scheduled_info, null),
    }

    /** What the no-network dialog's retry runs again. */
    private var retryAction: () -> Unit = ::load

    /**
     * Loading starts as soon as the view model is created.
     */
    init {
        load()
    }

    private fun load() {
        // Offline: loading stops and the dialog shows. retryAction is left as it is, which is
        // ::load when it was never changed.
        if (!networkDetector.isConnected) {
            updateState(currentState.copy(isLoading = false, dialogState = DialogType.NO_NETWORK))
            return
        }
        viewModelScope.launch {
            try {
                // getCredit runs in viewModelScope, so it is cancelled when the view model is
                // cleared.
                show(apiClient.value.getCredit(clubId, memberId, creditId))
            } catch (e: Exception) {
                Logger.logException(e)
                retryAction = ::load
                updateState(currentState.copy(isLoading = false, dialogState = DialogType.NO_NETWORK))
            }
        }
    }

    private fun show(credit: CreditJsonModel) {
        val now = Timestamp.now()
        // An item is scheduled only if its effectiveDate is after now; an item with no date or a
        // past date goes to history. For example, with now at time 1000, an item effective at 1500
        // is scheduled, and items effective at 900 or with no date are issued.
        val (scheduled, issued) = credit.items.map { it.toCreditItem() }.partition { it.effectiveDate?.isAfter(now) == true }
        // History is sorted newest first by effective date, falling back to the created date.
        // Scheduled items are sorted soonest first, and all of them have a non-null effective date
        // because of the partition.
        updateState(
            currentState.copy(
                isLoading = false,
                clubMemberCredit = credit.toClubMemberCredit(),
                issuedItems = issued.sortedByDescending { it.effectiveDate ?: it.createdDate },
                scheduledItems = scheduled.sortedBy { it.effectiveDate },
            )
        )
    }

    fun onIncrease() = changeBalanceBy(1)

    fun onDecrease() = changeBalanceBy(-1)

    /**
     * The bound is the loaded balance plus the staged difference. With balance 3 the difference
     * can fall to -3, and with balance 998 it can rise to +1. A step past either end is ignored,
     * and nothing happens before a credit is loaded.
     */
    private fun changeBalanceBy(step: Int) {
        val balance = currentState.clubMemberCredit?.balance ?: return
        val difference = currentState.balanceDifference + step
        if (balance + difference in 0..MAX_BALANCE) {
            updateState(currentState.copy(balanceDifference = difference))
        }
    }

    fun onNoteChanged(note: String) = updateState(currentState.copy(note = note))

    /**
     * scope is not used; the call only opens the date picker sheet.
     */
    fun onExpirationClick(scope: CoroutineScope) =
        updateState(currentState.copy(showBottomSheet = true, bottomSheetType = BottomSheetType.VALID_UNTIL_DATE_PICKER))

    @OptIn(ExperimentalMaterial3Api::class)
    fun onDateSelected(scope: CoroutineScope, day: Timestamp, sheetState: SheetState) {
        // The work runs in the caller's scope, which owns sheetState, not in viewModelScope.
        scope.launch { selectDayAndHide(this@CreditDetailViewModel, day, sheetState) }
    }

    /**
     * Unlike this, onDismissDatePicker closes the sheet without touching expirationDate.
     */
    fun onSheetHidden() = updateState(currentState.copy(expirationDate = currentState.selectedDay, showBottomSheet = false))

    fun onDismissDatePicker() = updateState(currentState.copy(showBottomSheet = false))

    fun onPageSelected(page: Int) = updateState(currentState.copy(selectedPage = page))

    fun onSaveClicked(scope: CoroutineScope) {
        val difference = currentState.balanceDifference
        // With no staged change there is nothing to send, so the screen just closes.
        if (difference == 0) {
            updateState(currentState.copy(shouldClose = true))
            return
        }
        if (!networkDetector.isConnected) {
            // Retry runs the same save again, in the same scope.
            retryAction = { onSaveClicked(scope) }
            updateState(currentState.copy(dialogState = DialogType.NO_NETWORK))
            return
        }
        updateState(currentState.copy(dialogState = DialogType.SAVING))
        scope.launch {
            try {
                // The expiry is sent only for an increase; a decrease sends null even when a date
                // was picked.
                val expiration = currentState.expirationDate?.takeIf { difference > 0 }?.toSeconds()
                // The note and expiry are read from currentState when the coroutine runs. show
                // then refreshes the balance and splits the lists again against a new now.
                show(apiClient.value.changeBalance(clubId, memberId, creditId, CreditBalanceChangeRequestBody(difference, currentState.note, expiration)))
                // Only after success is the difference reset and the screen asked to close.
                updateState(currentState.copy(balanceDifference = 0, dialogState = null, shouldClose = true))
            } catch (e: Exception) {
                Logger.logException(e)
                updateState(currentState.copy(dialogState = DialogType.SAVING_ERROR))
            }
        }
    }

    /**
     * The dialog is cleared first so the retried action can set a new one, such as NO_NETWORK
     * again.
     */
    fun onRetry() {
        onDialogDismissed()
        retryAction()
    }

    /**
     * Back never closes the screen directly; it asks for confirmation first.
     */
    fun onBack() = updateState(currentState.copy(dialogState = DialogType.EXIT_CONFIRMATION))

    fun onDialogDismissed() = updateState(currentState.copy(dialogState = null))

    fun onSavingErrorConfirmed() = onDialogDismissed()

    companion object {
        /** The balance shows at most three digits. */
        const val MAX_BALANCE = 999
    }
}
