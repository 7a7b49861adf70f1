package velrato.android.virtuagym.data.injection.social

import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity
import velrato.android.virtuagym.presentation.screen.imagedetail.ImageViewerActivity
import velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity

/** The component of the social screens: image viewer, user profile, group detail. */
interface SocialActivityComponent {
    fun inject(activity: ImageViewerActivity)

    fun inject(activity: GroupDetailActivity)

    fun inject(activity: UserProfileActivity)
}
