/*
 * Loads this week's habits inside the presenter's coroutine scope and switches the card between an
 * empty state and its content. When habits exist, it either refreshes the attached widget's
 * presenter or uses up that widget's one-time skip flag. The view is not injected, so it must be
 * assigned before loadHabitData runs. onCtaClick does not touch the view and only forwards to
 * habit library navigation.
 */
package velrato.android.virtuagym.presentation.widget.card.habits.presenter

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.virtuagym.presentation.widget.card.habits.HabitsWeekOverviewCard
import kotlinx.coroutines.launch
import javax.inject.Inject

class HabitsWeekOverviewCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    lateinit var view: HabitsWeekOverviewCard

    @Inject
    lateinit var habitWeekInteractor: HabitWeekInteractor

    @Inject
    lateinit var navigatorHabits: NavigatorHabits

    fun loadHabitData() {
        presenterScope().launch {
            val today = Timestamp.Factory.now()
            val habits = habitWeekInteractor.getHabitsOfWeek(today)
            if (habits.isEmpty()) {
                // The empty-state action calls the view's own add-habit handler rather than the
                // navigator.
                view.showEmptyState(
                    2131231318,
                    2131952264,
                    { view.onAddHabitClicked() },
                    false,
                )
            } else {
                view.showContent()
                view.widget?.let { widget ->
                    // The widget already loaded its data once; skip that single refresh
                    if (widget.skipNextRefresh) {
                        // Clearing the flag here means only the first non-empty load is skipped,
                        // and later loads refresh again.
                        widget.skipNextRefresh = false
                    } else {
                        widget.presenter.refresh()
                    }
                }
            }
        }
    }

    fun onCtaClick() = navigatorHabits.openHabitLibrary()

    interface View {
        fun setCardTitle(title: String)
    }
}
