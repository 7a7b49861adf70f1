/*
 * Holds the whole UI state of the credit detail screen as one immutable value, which the view
 * model replaces with a copy on each change.
 */
package velrato.android.credit_history.screen.credits.model

import velrato.android.common.data.unit.Timestamp

/**
 * The defaults describe the first load: loading, no credit yet, no staged balance change and no
 * dialog.
 */
data class CreditDetailState(
    val isLoading: Boolean = true,
    val clubMemberCredit: ClubMemberCredit? = null,
    val issuedItems: List<CreditItem> = emptyList(),
    val scheduledItems: List<CreditItem> = emptyList(),
    val balanceDifference: Int = 0,
    val note: String = "",
    val expirationDate: Timestamp? = null,
    val selectedDay: Timestamp? = null,
    val selectedPage: Int = 0,
    val dialogState: CreditDetailViewModel.DialogType? = null,
    val showBottomSheet: Boolean = false,
    val bottomSheetType: CreditDetailViewModel.BottomSheetType? = null,
    val shouldClose: Boolean = false,
) {
    /**
     * The pages come from the enum, so pageCount is 2: HISTORY, then SCHEDULED.
     */
    val pages: List<CreditDetailViewModel.Page>
        get() = CreditDetailViewModel.Page.entries

    val pageCount: Int
        get() = pages.size

    /** An unlimited credit has no balance to change. */
    val showPickerButtons: Boolean
        get() = clubMemberCredit?.isUnlimited == false
}
