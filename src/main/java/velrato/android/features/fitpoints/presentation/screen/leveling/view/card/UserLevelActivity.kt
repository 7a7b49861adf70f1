/*
 * Shows the signed-in user's level card and, below it, the level badge. onCreate injects the
 * fields through the fitpoints component, builds the card view model from them and asks it for the
 * user's level. It then sets Compose content that redraws from the collected state. The badge uses
 * the last successful result if one is set, else the current one, with a spinner while loading and
 * a lock on error.
 */
package velrato.android.features.fitpoints.presentation.screen.leveling.view.card

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.features.fitpoints.R
import velrato.android.features.fitpoints.domain.api.LevelingApiRepository
import velrato.android.features.fitpoints.domain.model.LevelSystem
import velrato.android.features.fitpoints.injection.InjectorFitpoints
import velrato.android.features.fitpoints.injection.UnprovidedFitpointsNavigator
import velrato.android.features.fitpoints.presentation.screen.leveling.view.UserLevelBadge
import velrato.android.features.fitpoints.presentation.screen.levelingdetail.LevelingDetailActivity
import javax.inject.Inject

/** Hosts the user level card and badge; a tap on the card opens the leveling detail. */
class UserLevelActivity : BaseActivity() {

    @Inject lateinit var levelSystem: LevelSystem
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var levelingApiRepository: LevelingApiRepository
    @Inject lateinit var userDetails: UserDetails

    private lateinit var viewModel: UserLevelCardViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the lateinit fields that the view model constructor reads next; reading them
        // before this step would throw on uninitialised properties.
        InjectorFitpoints.createComponent(this).injectUserLevel(this)
        viewModel = UserLevelCardViewModel(
            UserLevelCardState.initialState,
            UnprovidedFitpointsNavigator(),
            levelSystem,
            imageLoader,
            levelingApiRepository,
            userDetails,
        )
        // Requested once per onCreate, so a recreated activity fetches the level again.
        viewModel.getUserLevel()

        setContent {
            FitnessAppTheme {
                val state = viewModel.collectState()
                Column(
                    modifier = Modifier.padding(vertical = keyline1()),
                    verticalArrangement = Arrangement.spacedBy(keyline1()),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The card dims its badge and lets what lies behind it show through, as the home screen's dark header does
                    Box(Modifier.background(colorResource(R.color.primary_dark)).padding(vertical = keyline1())) {
                        // The card hands over its level state, which may be null; a tap with null
                        // does nothing, otherwise the state goes to the detail screen as an intent
                        // extra.
                        UserLevelCard(state = state, onLevelCardClicked = { userLevelState ->
                            userLevelState?.let {
                                startActivity(Intent(this@UserLevelActivity, LevelingDetailActivity::class.java).putExtra("extra_user_level_state", it))
                            }
                        })
                    }
                    // A non-null lastSuccessfulLevelApiResult takes precedence over
                    // userLevelState. Only a Success gives a badge with the level and image;
                    // anything else gets an empty badge, with a spinner for Loading and a lock
                    // icon for Error.
                    when (val level = state.lastSuccessfulLevelApiResult ?: state.userLevelState) {
                        is ApiResult.Success -> UserLevelBadge(level = level.data.level, imageUrl = state.badgeUrl, textColor = colorResource(R.color.grey_darker))
                        else -> UserLevelBadge(showProgress = level is ApiResult.Loading, showLockIcon = level is ApiResult.Error)
                    }
                }
            }
        }
    }
}
