package velrato.android.common.presentation.screen.deleteaccount

/**
 * errorCode is the code the user must type to confirm, null until the backend has handed it out;
 * passwordError marks a typed code that does not match it.
 */
data class DeleteAccountState(
    val hasNetwork: Boolean = true,
    val isLoading: Boolean = false,
    val showLoadingDialog: Boolean = false,
    val dialogState: DialogState = DialogState.NONE,
    val errorMessage: String? = null,
    val displayedData: List<String> = emptyList(),
    val errorCode: Int? = null,
    val passwordError: Boolean = false,
    val isAccountDeleted: Boolean = false,
) {
    enum class DialogState {
        NONE,
        ERROR_LOADING_PARAMETERS,
        ERROR_DELETE_ACCOUNT,
        NETWORK_ERROR,
    }
}
