package velrato.android.virtuagym.presentation.screen.home.myplan.view

import android.app.Dialog

/** Told when the user closes an introduction dialog of the home screen's plan. */
fun interface HomeMyPlanIntroductionListener {
    fun onOkClicked(dialog: Dialog?)
}
