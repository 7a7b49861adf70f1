/*
 * Shows a full-screen level-up screen built from the level numbers passed in the launching intent.
 * onCreate injects dependencies first, because every later step reads the injected fields. It then
 * stores the new level as the last known one and compares the ranks of the old and new levels to
 * pick a level-up type. That type, the new rank and the weekly-completion flag feed the Compose
 * screen, whose callbacks close the activity or open the leveling guide.
 */
package velrato.android.features.fitpoints.presentation.screen.levelupscreen

import android.os.Bundle
import androidx.activity.compose.setContent
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.features.fitpoints.domain.model.LevelSystem
import velrato.android.features.fitpoints.domain.model.LevelSystem.GoalType
import velrato.android.features.fitpoints.domain.model.LevelSystem.LevelUpType
import velrato.android.features.fitpoints.injection.InjectorFitpoints
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject
import kotlin.collections.first

class LevelingLevelUpActivity : BaseActivity() {

    @Inject lateinit var levelSystem: LevelSystem
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var navigator: Navigator

    /**
     * Missing extras read as -1, or -1f for progress; lazy defers the intent reads until onCreate
     * first uses them.
     */
    private val lastKnownLevel by lazy { intent.getIntExtra(LEVEL_LAST_KNOWN, -1) }
    private val newLevel by lazy { intent.getIntExtra(LEVEL_NEW, -1) }
    private val weeklyProgress by lazy { intent.getFloatExtra(WEEKLY_LEVEL_PROGRESS, -1f) }

    companion object {
        private const val LEVEL_LAST_KNOWN = "LEVEL_LAST_KNOWN"
        private const val LEVEL_NEW = "LEVEL_NEW"
        private const val WEEKLY_LEVEL_PROGRESS = "WEEKLY_LEVEL_PROGRESS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InjectorFitpoints.createComponent(this).injectLevelingLevelUp(this)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        // Saved before any rank lookup, so the level is recorded even if a later step throws.
        VelratoAppBase.getPrefs().putInt(newLevel, "fitpoints.user_last_known_level")
        val newRank = levelSystem.getRankForLevel(newLevel)
        val lastKnownRank = levelSystem.getRankForLevel(lastKnownLevel)
        // Ranks are compared by name only, so two levels sharing a rank name reach the goal-type
        // branch.
        val type = if (newRank.name != lastKnownRank.name) {
            LevelUpType.RANK_UP
        } else {
            // Same rank: the kind of level up follows the goal type of the new rank
            when (newRank.rankGoals.first().type) {
                GoalType.CUMULATIVE -> LevelUpType.CUMULATIVE_LEVEL_UP
                GoalType.WEEKLY -> LevelUpType.WEEKLY_LEVEL_UP
            }
        }
        val rank = levelSystem.getRankForLevel(newLevel)
        // Only weekly level-ups check progress: 0.6 gives true and 1.0 gives false, while a
        // missing extra (-1f) also counts as not completed.
        val isWeeklyLevelNotCompleted = type == LevelUpType.WEEKLY_LEVEL_UP && weeklyProgress < 1f
        setContent {
            FitnessAppTheme {
                LevelingLevelUpScreen(
                    imageLoader = imageLoader,
                    currentRank = rank,
                    levelUpType = type,
                    isWeekly = isWeeklyLevelNotCompleted,
                    level = newLevel,
                    onFinish = ::finish,
                    onInfoIconClicked = {
                        navigator.openLevelingGuideActivity(fromOnboarding = false)
                    }
                )
            }
        }
    }
}
