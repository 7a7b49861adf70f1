package velrato.android.virtuagym.data.injection.social

import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.virtuagym.presentation.screen.imagedetail.ImageViewerActivity

class SocialActivityComponentImpl : SocialActivityComponent {

    private val common = CommonInjector.commonComponent

    private val imageLoader by lazy { ImageLoader(ApiResourcesMicroservices.getApiBaseUrl()) }

    override fun inject(activity: ImageViewerActivity) {
        activity.imageLoader = imageLoader
    }
}

/** Tells the composition root how to build the social screens' component. */
fun registerSocialComponents() {
    CommonInjector.getComponentProvider().register(SocialActivityComponent::class) { SocialActivityComponentImpl() }
}
