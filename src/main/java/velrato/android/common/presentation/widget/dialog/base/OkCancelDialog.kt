package velrato.android.common.presentation.widget.dialog.base

import android.app.Dialog

/** A dialog with an OK and a Cancel button. */
object OkCancelDialog {

    interface Listener {
        fun onCancelClicked(dialog: Dialog?)

        fun onOkClicked(dialog: Dialog?)
    }
}
