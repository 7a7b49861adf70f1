/*
 * Shows a dialog offering PRO; confirming it reports the WORKOUTS message type to the caller's
 * listener, while cancelling just closes the dialog with no callback.
 */
package velrato.android.common.presentation.widget.dialog.becomepro

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import velrato.android.common.R
import javax.inject.Inject

/** Offers PRO where a free account reaches a PRO feature; the user's choice goes to the listener. */
class BecomeProController @Inject constructor() {

    /**
     * Each type carries a translation string, and WORKOUTS is the only type.
     */
    enum class BecomeProMessageType(val translation: String) { WORKOUTS("workouts") }

    interface Listener {
        fun onMessageTypeSelected(messageType: BecomeProMessageType)
    }

    @Suppress("UNUSED_PARAMETER")
    fun onBecomeProClicked(context: Context, fragmentManager: FragmentManager, sourceLocation: String, listener: Listener) {
        // show() builds and displays the dialog in one step, so nothing is returned for the caller
        // to dismiss.
        AlertDialog.Builder(context)
            .setMessage(R.string.become_pro_message)
            .setPositiveButton(R.string.become_pro) { _, _ -> listener.onMessageTypeSelected(BecomeProMessageType.WORKOUTS) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
