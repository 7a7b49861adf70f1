package velrato.android.common.presentation.navigation

import android.app.Activity

/** Finishes a screen with the animation of how it leaves. */
object ActivityFinisher {

    enum class FinishAnimation(val enterAnimation: Int, val exitAnimation: Int) {
        // The animation ids that the screens' own finish() passes (anim type 0x7f01)
        CLOSE(2130772035, 2130772042),
        NONE(0, 0),
    }

    fun finish(activity: Activity, animation: FinishAnimation) {
        activity.finish()
        activity.overridePendingTransition(animation.enterAnimation, animation.exitAnimation)
    }
}
