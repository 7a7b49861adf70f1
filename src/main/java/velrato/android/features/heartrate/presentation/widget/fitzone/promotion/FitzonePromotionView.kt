/*
 * Shows the current user's display name and avatar inside a FrameLayout. The constructor injects
 * the user details and the image loader, then fills the inflated binding from them.
 */
package velrato.android.features.heartrate.presentation.widget.fitzone.promotion

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import velrato.android.common.domain.UserDetails
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.features.heartrate.R
import velrato.android.features.heartrate.databinding.WidgetFitzonePromotionBinding
import velrato.android.features.heartrate.injection.HeartRateViewComponent
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

class FitzonePromotionView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Inflated on first access and attached to this view; NONE skips locking because it is first
     * reached from the constructor, on the thread creating the view.
     */
    private val binding: WidgetFitzonePromotionBinding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetFitzonePromotionBinding.inflate(LayoutInflater.from(context), this, true)
    }

    init {
        // Must run before the binding block, since both lateinit fields are read there.
        CommonInjector.getComponentProvider().getViewComponent(
            HeartRateViewComponent::class, this
        ).inject(this)

        with(binding) {
            titleText.text = userDetails.getDisplayName()
            // Requests the avatar at the 140 by 140 thumbnail quality, crops it to fill the image
            // view and shows the profile placeholder drawable while it loads.
            imageLoader.load(userDetails.getAvatarUrl(), ImageQualityPath.NOTIFICATION_THUMB_140_140).apply {
                centerCrop()
                placeHolder(R.drawable.profile_avatar_placeholder)
                into(imageView)
            }
        }
    }
}
