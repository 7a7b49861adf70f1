/*
 * Declares the activity-scoped Dagger component that fills the @Inject fields of the fitpoints
 * screens, with one inject method per activity. InjectorFitpoints fetches an instance of it from
 * the common component provider. FitpointsExplanationActivity calls its matching method right
 * after super.onCreate, before any injected field is read.
 */
package velrato.android.features.fitpoints.injection.component

import dagger.Component
import velrato.android.common.injection.scope.ActivityScope
import velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.FitpointsExplanationActivity
import velrato.android.features.fitpoints.presentation.screen.leaderboard.LeaderboardActivity
import velrato.android.features.fitpoints.presentation.screen.leveling.view.card.UserLevelActivity
import velrato.android.features.fitpoints.presentation.screen.levelingdetail.LevelingDetailActivity
import velrato.android.features.fitpoints.presentation.screen.levelingexplanation.LevelingExplanationActivity
import velrato.android.features.fitpoints.presentation.screen.levelupscreen.LevelingLevelUpActivity

/**
 * The annotation lists no modules or dependencies, so injected types must be constructible by
 * Dagger on their own.
 */
@Component
@ActivityScope
interface FitpointsActivityComponent {
    fun injectLevelingLevelUp(activity: LevelingLevelUpActivity)
    fun injectFitpointsExplanation(activity: FitpointsExplanationActivity)
    fun injectLevelingExplanation(activity: LevelingExplanationActivity)
    fun injectLevelingDetail(activity: LevelingDetailActivity)
    fun injectLeaderboard(activity: LeaderboardActivity)
    fun injectUserLevel(activity: UserLevelActivity)
}
