package velrato.android.compose.dialog

/** A dialog's confirm handler: hides the dialog, then runs the confirmed action; index names its call site. */
class DialogDismissAction(
    private val onHideDialog: () -> Unit,
    private val onConfirmed: () -> Unit,
    private val index: Int,
) : () -> Unit {

    override fun invoke() {
        onHideDialog()
        onConfirmed()
    }
}
