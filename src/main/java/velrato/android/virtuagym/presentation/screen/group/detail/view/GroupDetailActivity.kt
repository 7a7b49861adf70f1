/*
 * Builds the group page. onCreate injects the fields below through the social activity component.
 * It then creates a GroupDetailViewModel seeded with the group id from the launching intent.
 * Finally it hands that view model, the formatters, the image loader, the deeplink handler and the
 * poll repository to GroupDetailScreen inside the app theme.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import android.os.Bundle
import androidx.activity.compose.setContent
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.group.GroupApiRepository
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.virtuagym.data.injection.social.SocialActivityComponent
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailState

/** Hosts a group's page (extra extra_group_id). */
class GroupDetailActivity : BaseActivity() {

    lateinit var imageLoader: ImageLoader
    lateinit var groupApiRepository: GroupApiRepository
    lateinit var pollApiRepository: PollApiRepository
    lateinit var userDetails: UserDetails
    lateinit var resourceRetriever: ResourceRetriever
    lateinit var dateFormatter: DateFormatter
    lateinit var durationFormatter: DurationFormatter
    lateinit var deeplinkHandler: DeeplinkHandler

    lateinit var viewModel: GroupDetailViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the lateinit fields above. It has to run before the view model is built, because
        // reading an unset lateinit field throws UninitializedPropertyAccessException.
        CommonInjector.getComponentProvider().getActivityComponent(SocialActivityComponent::class, this).inject(this)
        // The view model is constructed here rather than obtained from a provider, so every
        // onCreate, including one after a configuration change, starts from a new state holding
        // only the group id. An intent without the extra yields id 0.
        viewModel = GroupDetailViewModel(
            GroupDetailState(groupId = intent.getLongExtra(EXTRA_GROUP_ID, 0L)), groupApiRepository, userDetails, resourceRetriever,
        )
        setContent {
            FitnessAppTheme {
                GroupDetailScreen(viewModel, imageLoader, this, deeplinkHandler, durationFormatter, dateFormatter, pollApiRepository)
            }
        }
    }

    companion object {
        const val EXTRA_GROUP_ID = "extra_group_id"
    }
}
