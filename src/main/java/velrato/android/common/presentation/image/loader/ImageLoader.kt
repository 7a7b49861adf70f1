package velrato.android.common.presentation.image.loader

/** Builds the URLs of the server's images in the size variant asked for. */
class ImageLoader(private val baseUrl: String) {

    /** Full URLs pass unchanged; a server path is put under baseUrl in the quality's folder. */
    fun getImageUrl(path: String, quality: ImageQualityPath): String =
        if (path.startsWith("http://") || path.startsWith("https://")) path
        else "${baseUrl.trimEnd('/')}/${quality.path}/${path.trimStart('/')}"

    fun urlResolver(): ImageLoader = this

    fun baseUrl(): String = baseUrl.trimEnd('/')
}
