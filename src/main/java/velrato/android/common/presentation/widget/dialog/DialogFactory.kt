package velrato.android.common.presentation.widget.dialog

import android.app.Activity
import android.app.Dialog
import androidx.appcompat.app.AlertDialog
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import javax.inject.Inject

/** Builds the app's dialogs on the screen that holds it. */
class DialogFactory @Inject constructor(private val activity: Activity) {

    /** A dialog asking for something, with a positive button and a cancel button. */
    fun requestPositiveDialog(title: String, body: String, okButtonMessage: String, listener: OkCancelDialog.Listener): Dialog {
        lateinit var dialog: AlertDialog
        dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(body)
            .setPositiveButton(okButtonMessage) { _, _ -> listener.onOkClicked(dialog) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener.onCancelClicked(dialog) }
            .create()
        return dialog
    }
}
