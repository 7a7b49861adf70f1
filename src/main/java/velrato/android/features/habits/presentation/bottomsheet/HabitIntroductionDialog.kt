/*
 * Shows a dialog with a list of three sample habit cards (steps, cardio and strength) that closes
 * when the OK button is tapped. The view comes from a binding that is inflated the first time it
 * is accessed, in onCreateView. onViewCreated then injects the factory, builds the sample habits
 * and gives them to the adapter. Each dismissal goes through onDismiss, which reports to the
 * optional dismissListener before the base class handles it.
 */
package velrato.android.features.habits.presentation.bottomsheet

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.dialog.RoundedCornerDialogFragment
import velrato.android.features.habits.databinding.DialogHabitIntroductionBinding
import velrato.android.features.habits.domain.HabitFactory
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.injection.component.HabitViewComponent
import velrato.android.features.habits.presentation.widget.habitplanoverview.view.HabitCardAdapter
import velrato.android.virtuagym.presentation.screen.home.myplan.view.HomeMyPlanIntroductionListener
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

class HabitIntroductionDialog : RoundedCornerDialogFragment() {

    @Inject
    lateinit var habitFactory: HabitFactory

    lateinit var adapter: HabitCardAdapter

    /**
     * NONE mode is enough here because the binding is only touched from fragment lifecycle
     * callbacks, which run on the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        DialogHabitIntroductionBinding.inflate(layoutInflater)
    }

    var dismissListener: HomeMyPlanIntroductionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        dismissListener?.onOkClicked(this.dialog)
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupToolbar(this, binding.habitListContainer)
        // This must run before habitFactory is used below, because the lateinit field throws if it
        // is read before injection.
        CommonInjector.getComponentProvider().getViewComponent(HabitViewComponent::class, view).inject(this)

        adapter = HabitCardAdapter(null)
        binding.habitList.adapter = adapter

        val showcaseHabits = listOf(
            habitFactory.createHabit(HabitType.STEPS),
            habitFactory.createHabit(HabitType.CARDIO),
            habitFactory.createHabit(HabitType.STRENGTH)
        ).onEach { it.clickListener = null }

        adapter.habits = showcaseHabits
        // The whole list is replaced at once, so the adapter is told to redraw every row rather
        // than specific positions.
        adapter.notifyDataSetChanged()

        binding.okButton.setOnClickListener { dismiss() }

        super.onViewCreated(view, savedInstanceState)
    }

}
