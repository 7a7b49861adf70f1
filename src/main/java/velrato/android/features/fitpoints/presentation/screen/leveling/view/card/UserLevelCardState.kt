/*
 * Holds the level card's screen state as a serializable snapshot. It starts from a loading result
 * with no earlier success, zeroed previous values and no animation.
 */
package velrato.android.features.fitpoints.presentation.screen.leveling.view.card

import velrato.android.common.domain.api.ApiResult
import velrato.android.features.fitpoints.domain.model.UserLevelState
import java.io.Serializable

data class UserLevelCardState(
    val userLevelState: ApiResult<UserLevelState>,
    val lastSuccessfulLevelApiResult: ApiResult<UserLevelState>?,
    val previousLevel: Int,
    val previousFitpoints: Int,
    val shouldShowLevelUpAnimation: Boolean,
    val badgeUrl: String,
) : Serializable {
    companion object {
        /**
         * The badge URL stays empty until a successful level fetch fills it in.
         */
        val initialState = UserLevelCardState(
            ApiResult.Loading,
            null,
            0,
            0,
            false,
            "",
        )
    }
}
