/*
 * Wires up the video workout overview. The implementation builds a presenter by hand, fills in its
 * analytics and API client from the common component, and hands it to the activity.
 * registerVideoWorkoutComponents makes that implementation available through the component
 * provider.
 */
package velrato.android.features.vod.injection.component

import velrato.android.common.injection.CommonInjector
import velrato.android.features.vod.presentation.screen.overview.presenter.VideoWorkoutOverviewPresenter
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity

interface VideoWorkoutActivityComponent {
    fun inject(activity: VideoWorkoutOverviewActivity)
}

/** Gives the overview its presenter, with the app-wide analytics and the video API client. */
class VideoWorkoutActivityComponentImpl : VideoWorkoutActivityComponent {

    override fun inject(activity: VideoWorkoutOverviewActivity) {
        val common = CommonInjector.commonComponent
        // A new presenter is made for each inject call, so each activity instance gets its own
        // presenter and its own state.
        activity.presenter = VideoWorkoutOverviewPresenter().apply {
            analyticsInteractor = common.analyticsInteractor
            apiClient = common.retrofitApiClient.videoWorkoutApiClient.value
        }
    }
}

fun registerVideoWorkoutComponents() {
    // The factory lambda builds a fresh implementation each time it runs.
    CommonInjector.getComponentProvider().register(VideoWorkoutActivityComponent::class) { VideoWorkoutActivityComponentImpl() }
}
