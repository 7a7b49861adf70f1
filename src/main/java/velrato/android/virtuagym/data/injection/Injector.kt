/*
 * Gives app cards their dependencies. viewComponent wraps a view and fills the card from the
 * common component's shared objects, or hands the card to the habits feature. getAppComponent
 * returns a new sync worker component on each call.
 */
package velrato.android.virtuagym.data.injection

import android.app.Activity
import android.view.View
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.injection.CommonInjector
import velrato.android.features.habits.injection.component.HabitViewComponent
import velrato.android.virtuagym.domain.sync.worker.injection.SyncWorkerComponent
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.explore.aicoach.AiCoachPromotionCard
import velrato.android.virtuagym.presentation.widget.card.habits.HabitsWeekOverviewCard

/** The app module's entry to the composition root: hands its screens and cards the objects they inject. */
object Injector {

    /**
     * Creates a new component on each call; nothing is cached.
     */
    fun viewComponent(view: View): ViewComponent = ViewComponent(view)

    /** Hands the sync workers their tasks. */
    fun getAppComponent(): SyncWorkerComponent = SyncWorkerComponent()

    class ViewComponent internal constructor(private val view: View) {

        fun injectAiCoachPromotionCard(card: AiCoachPromotionCard) {
            val common = CommonInjector.commonComponent
            // The view's context must be an Activity, or the cast fails.
            card.navigator = Navigator(view.context as Activity)
            card.userDetails = common.userDetails
            card.analyticsInteractor = common.analyticsInteractor
            // Club features are built from the app's shared prefs.
            card.clubFeatures = ClubFeatures(VelratoAppBase.prefs)
        }

        // Passes the card to the habits feature's view component obtained for this view.
        fun injectHabitsWeekOverviewCard(card: HabitsWeekOverviewCard) =
            CommonInjector.getComponentProvider().getViewComponent(HabitViewComponent::class, view).injectHabitsWeekOverviewCard(card)
    }
}
