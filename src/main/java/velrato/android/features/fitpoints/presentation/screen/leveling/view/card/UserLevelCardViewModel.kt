/*
 * Fetches the signed-in user's level and turns it into card state. It decides whether to play a
 * level-up animation by comparing the fetched level with a level remembered in app preferences.
 * getUserLevel first marks the state as loading, then calls the repository. On success it sets the
 * badge URL and animation flags before publishing the result.
 */
package velrato.android.features.fitpoints.presentation.screen.leveling.view.card

import androidx.lifecycle.viewModelScope
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.features.fitpoints.domain.api.LevelingApiRepository
import velrato.android.features.fitpoints.domain.model.LevelSystem
import velrato.android.features.fitpoints.navigation.IFitpointsNavigator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class UserLevelCardViewModel(
    initialState: UserLevelCardState,
    private val navigator: IFitpointsNavigator,
    private val levelSystem: LevelSystem,
    private val imageLoader: ImageLoader,
    private val levelingApiRepository: LevelingApiRepository,
    private val userDetails: UserDetails,
) : BaseViewModel<UserLevelCardState>(MutableStateFlow(initialState)) {
    fun getUserLevel() {
        viewModelScope.launch {
            setState(state.value.copy(userLevelState = ApiResult.Loading))
            val userId = userDetails.getUserId().toLong()
            val result = levelingApiRepository.getUserLevel(userId)
            when (result) {
                // Any result other than Success is stored as it is, and previousLevel, badgeUrl
                // and lastSuccessfulLevelApiResult keep their earlier values.
                !is ApiResult.Success -> {
                    setState(state.value.copy(userLevelState = result))
                }
                is ApiResult.Success -> {
                    // If no level is stored yet, the fetched level is the default, so a first
                    // fetch never animates.
                    val previousLevel = VelratoAppBase.getPrefs().getInt(
                        "fitpoints.user_last_known_level",
                        result.data.level,
                    )
                    val nextLevel = result.data.level
                    // For example, stored 3 and fetched 5 gives true, while stored 5 and fetched 5
                    // or 4 gives false.
                    val shouldLevelUpAnimate = previousLevel < nextLevel

                    // The last known level is only stored here when there is no level-up to animate
                    if (nextLevel <= previousLevel) {
                        // During a level-up this method leaves the old level stored.
                        VelratoAppBase.getPrefs().setInt(nextLevel, "fitpoints.user_last_known_level")
                    }

                    // During a level-up the badge shows the rank of the previous level, looked up
                    // through levelSystem, not the user's current rank.
                    val badgeThumbnailUrl = if (shouldLevelUpAnimate) {
                        imageLoader.getImageUrl(
                            levelSystem.getRankForLevel(previousLevel).thumb,
                            ImageQualityPath.LEVEL_BADGE_600_600,
                        )
                    } else {
                        imageLoader.getImageUrl(
                            result.data.userRank!!.thumb,
                            ImageQualityPath.LEVEL_BADGE_600_600,
                        )
                    }

                    setState(
                        state.value.copy(
                            previousLevel = previousLevel,
                            shouldShowLevelUpAnimation = shouldLevelUpAnimate,
                            badgeUrl = badgeThumbnailUrl,
                        ),
                    )
                    // The animation fields and badge are set before userLevelState becomes
                    // Success, so anyone observing the success already sees them.
                    setState(state.value.copy(userLevelState = result, lastSuccessfulLevelApiResult = result))
                }
            }
        }
    }
}
