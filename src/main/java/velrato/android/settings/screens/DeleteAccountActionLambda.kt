package velrato.android.settings.screens

import velrato.android.common.presentation.screen.deleteaccount.DeleteAccountViewModel

/** Closes one of the delete-account screen's dialogs; index names its call site. */
class DeleteAccountActionLambda(private val viewModel: DeleteAccountViewModel, private val index: Int) : () -> Unit {

    override fun invoke() = viewModel.dismissDialog()
}
