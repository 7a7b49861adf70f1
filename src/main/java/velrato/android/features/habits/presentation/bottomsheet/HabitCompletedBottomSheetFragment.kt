/*
 * Dialog fragment that receives habit types as enum names in its arguments and shows one page
 * fragment per type in a ViewPager2, with a close button below. The view is built in code as a
 * vertical LinearLayout holding the pager and then the button. Injection runs at the start of
 * onCreateView, before the ResourceRetriever labels the button.
 */
package velrato.android.features.habits.presentation.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import velrato.android.common.R
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.injection.component.HabitViewComponent
import javax.inject.Inject

/** The sheet that celebrates the habits whose week is completed, a page per habit. */
class HabitCompletedBottomSheetFragment : AppCompatDialogFragment() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * Assigned in onCreateView; reading it earlier throws.
     */
    lateinit var pager: ViewPager2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Must run before resourceRetriever is read for the button text below.
        CommonInjector.getComponentProvider().getFragmentComponent(HabitViewComponent::class, this).inject(this)
        // A missing argument gives an empty list and so no pages. A name that is no HabitType
        // constant makes valueOf throw.
        val types = requireArguments().getStringArrayList(ARG_TYPES).orEmpty().map { HabitType.valueOf(it) }
        pager = ViewPager2(requireContext()).apply {
            // Full width, with the height fixed by a dimension resource.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.habit_completed_page_height))
            // Constructed with this fragment, so FragmentStateAdapter keeps the pages in its child
            // fragment manager and ties them to its lifecycle.
            adapter = object : FragmentStateAdapter(this@HabitCompletedBottomSheetFragment) {
                override fun getItemCount() = types.size
                override fun createFragment(position: Int): Fragment = HabitCompletedBottomSheetPageFragment.newInstance(types[position])
            }
        }
        val closeButton = Button(requireContext()).apply {
            text = resourceRetriever.getString(R.string.habit_completed_close)
            // Dismisses the whole dialog, not just the current page.
            setOnClickListener { dismiss() }
        }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(pager)
            addView(closeButton)
        }
    }

    companion object {
        const val TAG = "HabitCompletedBottomSheet"
        private const val ARG_TYPES = "habit_types"

        fun newInstance(types: List<HabitType>) = HabitCompletedBottomSheetFragment().apply {
            // Types are stored by enum name, the form onCreateView reads back with valueOf.
            arguments = Bundle().apply { putStringArrayList(ARG_TYPES, ArrayList(types.map { it.name })) }
        }
    }
}
