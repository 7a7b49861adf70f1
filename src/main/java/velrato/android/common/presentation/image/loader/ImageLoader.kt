package velrato.android.common.presentation.image.loader

import android.widget.ImageView
import androidx.annotation.DrawableRes
import coil.load

/** Builds the URLs of the server's images in the size variant asked for. */
class ImageLoader(private val baseUrl: String) {

    /** Full URLs pass unchanged; a server path is put under baseUrl in the quality's folder. */
    fun getImageUrl(path: String, quality: ImageQualityPath): String =
        if (path.startsWith("http://") || path.startsWith("https://")) path
        else "${baseUrl.trimEnd('/')}/${quality.path}/${path.trimStart('/')}"

    fun urlResolver(): ImageLoader = this

    fun baseUrl(): String = baseUrl.trimEnd('/')

    /** A request for the image at [path] in [quality]: set up, then loaded [Request.into] a view. */
    fun load(path: String, quality: ImageQualityPath) = Request(getImageUrl(path, quality))

    class Request(private val url: String) {
        private var centerCrop = false
        @DrawableRes
        private var placeHolder = 0

        fun centerCrop() {
            centerCrop = true
        }

        /** Shown while the image loads and when it cannot be had. */
        fun placeHolder(@DrawableRes drawable: Int) {
            placeHolder = drawable
        }

        fun into(imageView: ImageView) {
            if (centerCrop) imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.load(url) {
                if (placeHolder != 0) {
                    placeholder(placeHolder)
                    error(placeHolder)
                }
            }
        }
    }
}
