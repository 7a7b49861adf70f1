/*
 * Lists this week's habits as text lines, one per habit, each with its name and rounded progress.
 * setup injects the presenter, links it back to the widget and starts a load. The presenter
 * fetches the weeks on the IO dispatcher and hands them to showHabitWeeks, which rebuilds the
 * lines.
 */
package velrato.android.features.habits.presentation.widget.habitsweekoverview.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.common.R
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.injection.component.HabitViewComponent
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** This week's habits, a line each with the habit's name and how far its week has come. */
class HabitsWeekOverviewWidget(context: Context) : LinearLayout(context) {

    @Inject
    lateinit var presenter: HabitsWeekOverviewWidgetPresenter

    /** Set when the widget loaded its habits itself, so the card's next refresh is not needed. */
    var skipNextRefresh = false

    fun setup() {
        orientation = VERTICAL
        CommonInjector.getComponentProvider().getViewComponent(HabitViewComponent::class, this).inject(this)
        // This must come before refresh, whose coroutine reads the lateinit view.
        presenter.view = this
        presenter.refresh()
        // Set right after the load is launched, not after it finishes.
        skipNextRefresh = true
    }

    fun showHabitWeeks(habitWeeks: List<HabitWeek>) {
        // Clears the earlier lines so each call replaces the list instead of adding to it.
        removeAllViews()
        habitWeeks.forEach { week ->
            addView(TextView(context).apply {
                // Progress is rounded to a whole number; for example, 66.6 shows as 67.
                text = context.getString(R.string.habit_week_progress, context.getString(week.habit.type.nameResId), week.getProgress().roundToInt())
            })
        }
    }
}

class HabitsWeekOverviewWidgetPresenter @Inject constructor(private val habitWeekInteractor: HabitWeekInteractor) : Presenter() {

    /**
     * The widget's setup sets this; refresh fails while it is still unset.
     */
    lateinit var view: HabitsWeekOverviewWidget

    fun refresh() {
        presenterScope().launch {
            // Only the fetch runs on IO. The view is updated in presenterScope's context once
            // withContext returns.
            view.showHabitWeeks(withContext(Dispatchers.IO) { habitWeekInteractor.getHabitsOfWeek(Timestamp.now()) })
        }
    }
}
