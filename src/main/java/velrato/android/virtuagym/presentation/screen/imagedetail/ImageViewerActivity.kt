/*
 * Opens a full-screen image viewer. After injection, it reads image URLs or URIs and a selected
 * index from the launching intent, seeds a view model's state flow with them, and renders
 * ImageViewerScreen inside the app theme with the injected image loader.
 */
package velrato.android.virtuagym.presentation.screen.imagedetail

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.social.SocialActivityComponent
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

class ImageViewerActivity : BaseActivity() {

    @Inject
    lateinit var imageLoader: ImageLoader

    lateinit var viewModel: ImageViewerViewModel

    @SuppressLint("MissingSuperCall")
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Injection must run before setContent, since the composable reads the lateinit
        // imageLoader.
        CommonInjector.getComponentProvider().getActivityComponent(SocialActivityComponent::class, this).inject(this)

        setSystemUI(SystemUiDisplayOptions.DARK_TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        val intentImageUrls = intent.getStringArrayListExtra(EXTRA_IMAGE_STRINGS)?.toList() ?: emptyList()
        // Each string is parsed with Uri.parse, and a missing extra yields an empty list rather
        // than null.
        val intentImageUris = intent.getStringArrayListExtra(EXTRA_IMAGE_URIS)
            ?.map { stringUri -> Uri.parse(stringUri) } ?: emptyList()

        // Image URLs take precedence; URIs are only used when no URLs were passed.
        val images: List<Any> = intentImageUrls.ifEmpty { intentImageUris }

        // The selected index defaults to 0 when the extra is absent.
        val initialState = ImageViewerState(
            images,
            intent.getIntExtra(EXTRA_SELECTED_IMAGE_INDEX, 0)
        )

        viewModel = ImageViewerViewModel(
            MutableStateFlow(initialState),
        )

        setContent {
            FitnessAppTheme {
                ImageViewerScreen(
                    viewModel = viewModel,
                    imageLoader = imageLoader
                )
            }
        }
    }

    companion object {

        /**
         * These intent extra keys are private, so only code in this class can build matching
         * intents.
         */
        private const val EXTRA_IMAGE_STRINGS = "extra_image_strings"
        private const val EXTRA_IMAGE_URIS = "extra_image_uris"
        private const val EXTRA_SELECTED_IMAGE_INDEX = "extra_selected_image_index"
    }
}
