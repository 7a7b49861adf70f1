/*
 * Declares injection for the habit introduction dialog, the completed sheet and its pages, the
 * week-overview widget and the card. registerHabitComponents binds it to a factory that takes a
 * View's context or else a Fragment's.
 */
package velrato.android.features.habits.injection.component

import velrato.android.features.habits.presentation.bottomsheet.HabitCompletedBottomSheetFragment
import velrato.android.features.habits.presentation.bottomsheet.HabitCompletedBottomSheetPageFragment
import velrato.android.features.habits.presentation.bottomsheet.HabitIntroductionDialog
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitsWeekOverviewWidget
import velrato.android.virtuagym.presentation.widget.card.habits.HabitsWeekOverviewCard

/** Injects the habits' views, dialogs and sheets. */
interface HabitViewComponent {
    fun inject(dialog: HabitIntroductionDialog)
    fun inject(fragment: HabitCompletedBottomSheetFragment)
    fun inject(fragment: HabitCompletedBottomSheetPageFragment)
    fun inject(widget: HabitsWeekOverviewWidget)
    /**
     * Named apart from the inject overloads, unlike the other four members.
     */
    fun injectHabitsWeekOverviewCard(card: HabitsWeekOverviewCard)
}
