/*
 * One pager page, built in code, showing a habit type's completed icon, its name and the shared
 * congratulation text, stacked and centred. The type arrives as its enum name in the arguments set
 * by newInstance. The ResourceRetriever is injected at the start of onCreateView, before the texts
 * are read.
 */
package velrato.android.features.habits.presentation.bottomsheet

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import velrato.android.common.R
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.injection.component.HabitViewComponent
import javax.inject.Inject

/** One habit's page of the completed sheet: its completed icon, its name and the congratulation. */
class HabitCompletedBottomSheetPageFragment @Inject constructor() : Fragment() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        CommonInjector.getComponentProvider().getFragmentComponent(HabitViewComponent::class, this).inject(this)
        // A fragment created without newInstance's argument fails the !!, and an unknown name
        // makes valueOf throw.
        val type = HabitType.valueOf(requireArguments().getString(ARG_TYPE)!!)
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // Every type shows the same image, since HabitType.completedIconResId returns one
            // drawable for all types.
            addView(ImageView(context).apply { setImageResource(type.completedIconResId) })
            addView(TextView(context).apply { text = resourceRetriever.getString(type.nameResId) })
            addView(TextView(context).apply { text = resourceRetriever.getString(R.string.habit_completed_message) })
        }
    }

    companion object {
        private const val ARG_TYPE = "habit_type"

        /**
         * The pager recreates the page from these arguments, so the type must travel by name here
         * rather than through a field.
         */
        fun newInstance(type: HabitType) = HabitCompletedBottomSheetPageFragment().apply {
            arguments = Bundle().apply { putString(ARG_TYPE, type.name) }
        }
    }
}
