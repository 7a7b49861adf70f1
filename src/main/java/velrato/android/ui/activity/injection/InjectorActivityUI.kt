/*
 * Gives the workout detail header's view holder and detail fragment what they need, using the
 * AppCompatActivity that hosts them. A caller first builds an instance with fromView or
 * fromFragment, then calls the inject method for its object. The holder gets the common resource
 * retriever, the activity itself and an accent color made from that activity.
 */
package velrato.android.ui.activity.injection

import android.content.ContextWrapper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import velrato.android.ui.activity.presentation.screen.workout.detail.view.header.TouchWorkoutDetailHeaderDetailFragment
import velrato.android.ui.activity.presentation.screen.workout.detail.view.header.TouchWorkoutDetailHeaderItemViewHolder

/** Injects the activity UI's views and fragments with the objects of the Activity that shows them. */
class InjectorActivityUI private constructor(private val activity: AppCompatActivity) {

    fun injectHeaderItemViewHolder(holder: TouchWorkoutDetailHeaderItemViewHolder) {
        holder.resourceRetriever = CommonInjector.commonComponent.resourceRetriever
        holder.activity = activity
        holder.accentColor = AccentColor(activity)
    }

    fun injectHeaderDetailFragment(fragment: TouchWorkoutDetailHeaderDetailFragment) {
        fragment.builder = TouchWorkoutDetailHeaderItemViewHolder.DetailHeaderBuilder()
    }

    companion object {
        fun fromView(view: View): InjectorActivityUI {
            var context = view.context
            // Walks down the chain of context wrappers until it reaches the activity. The view's
            // context must lead there, because a context that is neither an AppCompatActivity nor
            // a ContextWrapper fails the cast.
            while (context !is AppCompatActivity) context = (context as ContextWrapper).baseContext
            return InjectorActivityUI(context)
        }

        /**
         * requireActivity throws if the fragment is not attached, and the cast throws if the host
         * is not an AppCompatActivity.
         */
        fun fromFragment(fragment: Fragment) = InjectorActivityUI(fragment.requireActivity() as AppCompatActivity)
    }
}
