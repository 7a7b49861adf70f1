/*
 * Builds the heart-rate feature's injectors by hand and registers them with the common component
 * provider. Each inject call assigns dependencies to the target's public fields. View components
 * are created per host View and take shared objects such as user details from the common
 * component.
 */
package velrato.android.features.heartrate.injection

import android.view.View
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.data.home.PromotionInteractor
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.features.heartrate.presentation.widget.HeartRateZoneInfoBottomSheetContent
import velrato.android.features.heartrate.presentation.widget.fitzone.promotion.FitzonePromotionBottomSheetFragment
import velrato.android.features.heartrate.presentation.widget.fitzone.promotion.FitzonePromotionView
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.ui.activity.presentation.widget.heartrategraph.HeartRateGraphView
import velrato.android.ui.activity.presentation.widget.heartrategraph.HeartRateLineGraph

interface HeartRateFragmentComponent {
    fun inject(fragment: FitzonePromotionBottomSheetFragment)
}

interface HeartRateViewComponent {
    fun inject(view: FitzonePromotionView)
    fun inject(view: HeartRateZoneInfoBottomSheetContent)
    fun inject(view: HeartRateGraphView)
    fun inject(view: HeartRateLineGraph)
}

/**
 * Creates a new PromotionInteractor on every inject.
 */
class HeartRateFragmentComponentImpl : HeartRateFragmentComponent {
    override fun inject(fragment: FitzonePromotionBottomSheetFragment) {
        fragment.homePromotionInteractor = PromotionInteractor()
    }
}

/**
 * view is the host the component was requested for. It can differ from the view passed to an
 * inject method.
 */
class HeartRateViewComponentImpl(private val view: View) : HeartRateViewComponent {
    /**
     * Read once, when the component is created.
     */
    private val common = CommonInjector.commonComponent

    override fun inject(view: FitzonePromotionView) {
        view.userDetails = common.userDetails
        // Builds a new ImageLoader on the API base URL each time.
        view.imageLoader = ImageLoader(ApiResourcesMicroservices.getApiBaseUrl())
    }

    override fun inject(view: HeartRateZoneInfoBottomSheetContent) {
        view.userDetails = common.userDetails
    }

    override fun inject(view: HeartRateGraphView) {
        view.userDetails = common.userDetails
        // this.view is the host View, not the graph being injected, so the colour comes from the
        // host's context.
        view.primaryColor = PrimaryColor(this.view.context)
    }

    override fun inject(view: HeartRateLineGraph) {
        view.userDetails = common.userDetails
    }
}

fun registerHeartRateComponents() {
    CommonInjector.getComponentProvider().register(HeartRateFragmentComponent::class) { HeartRateFragmentComponentImpl() }
    // The host given to this factory must be a View; anything else fails the cast with
    // ClassCastException.
    CommonInjector.getComponentProvider().register(HeartRateViewComponent::class) { host -> HeartRateViewComponentImpl(host as View) }
}
