package velrato.android.features.habits.presentation.bottomsheet

import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import velrato.android.common.R

/** Puts a toolbar with the habits title on top of the dialog's [container]; its close icon dismisses the dialog. */
fun setupToolbar(dialog: DialogFragment, container: ViewGroup) {
    val toolbar = Toolbar(container.context).apply {
        setTitle(R.string.habit_introduction_title)
        setNavigationIcon(R.drawable.ic_close)
        setNavigationOnClickListener { dialog.dismiss() }
    }
    container.addView(toolbar, 0)
}
