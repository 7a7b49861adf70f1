package velrato.android.common.presentation.screen.deleteaccount

import androidx.lifecycle.viewModelScope
import velrato.android.common.AppPreferences
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.deleteaccount.repository.DeleteAccountApiRepository
import velrato.android.common.presentation.base.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Loads the confirmation code and the data that will go; deletes the account once the typed code
 * matches. A deleted account is signed out: the app's preferences are cleared.
 */
class DeleteAccountViewModel(
    private val repository: DeleteAccountApiRepository,
    private val networkDetector: NetworkDetector,
    private val prefs: AppPreferences,
) : BaseViewModel<DeleteAccountState>(MutableStateFlow(DeleteAccountState())) {

    init {
        if (!networkDetector.isConnected) {
            updateState(currentState.copy(hasNetwork = false))
        } else {
            updateState(currentState.copy(isLoading = true))
            viewModelScope.launch {
                when (val result = repository.getDeleteAccountParameters()) {
                    is ApiResult.Success -> updateState(
                        currentState.copy(isLoading = false, errorCode = result.data.code, displayedData = result.data.data)
                    )
                    is ApiResult.Error -> updateState(
                        currentState.copy(
                            isLoading = false,
                            dialogState = DeleteAccountState.DialogState.ERROR_LOADING_PARAMETERS,
                            errorMessage = result.exception.message,
                        )
                    )
                    ApiResult.Loading -> Unit
                }
            }
        }
    }

    suspend fun deleteAccount(code: String) {
        if (code.trim() != currentState.errorCode?.toString()) {
            updateState(currentState.copy(passwordError = true))
            return
        }
        if (!networkDetector.isConnected) {
            updateState(currentState.copy(dialogState = DeleteAccountState.DialogState.NETWORK_ERROR))
            return
        }
        updateState(currentState.copy(passwordError = false, showLoadingDialog = true))
        when (val result = repository.deleteAccount(code.trim())) {
            is ApiResult.Success -> {
                prefs.sharedPreferences.edit().clear().apply()
                updateState(currentState.copy(showLoadingDialog = false, isAccountDeleted = true))
            }
            is ApiResult.Error -> updateState(
                currentState.copy(
                    showLoadingDialog = false,
                    dialogState = DeleteAccountState.DialogState.ERROR_DELETE_ACCOUNT,
                    errorMessage = result.exception.message,
                )
            )
            ApiResult.Loading -> Unit
        }
    }

    fun dismissDialog() {
        updateState(currentState.copy(dialogState = DeleteAccountState.DialogState.NONE))
    }
}
