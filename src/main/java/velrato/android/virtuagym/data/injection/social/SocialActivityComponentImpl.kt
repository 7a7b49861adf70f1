package velrato.android.virtuagym.data.injection.social

import velrato.android.common.domain.api.group.GroupApiRepository_Factory
import velrato.android.common.domain.api.media.client.PollApiRepository_Factory
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.virtuagym.presentation.screen.imagedetail.ImageViewerActivity

class SocialActivityComponentImpl : SocialActivityComponent {

    private val common = CommonInjector.commonComponent

    private val imageLoader by lazy { ImageLoader(ApiResourcesMicroservices.getApiBaseUrl()) }

    private val pollApiRepository by lazy { PollApiRepository_Factory.create({ common.retrofitApiClient }, { common.userDetails }).get() }

    override fun inject(activity: ImageViewerActivity) {
        activity.imageLoader = imageLoader
    }

    override fun inject(activity: GroupDetailActivity) {
        activity.imageLoader = imageLoader
        activity.groupApiRepository = GroupApiRepository_Factory.create({ common.retrofitApiClient }, { GroupMapper() }).get()
        activity.pollApiRepository = pollApiRepository
        activity.userDetails = common.userDetails
        activity.resourceRetriever = common.resourceRetriever
        activity.dateFormatter = common.dateFormatter
        activity.durationFormatter = DurationFormatter()
        activity.deeplinkHandler = DeeplinkHandler()
    }
}

/** Tells the composition root how to build the social screens' component. */
fun registerSocialComponents() {
    CommonInjector.getComponentProvider().register(SocialActivityComponent::class) { SocialActivityComponentImpl() }
}
