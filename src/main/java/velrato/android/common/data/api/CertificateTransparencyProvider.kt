package velrato.android.common.data.api

import javax.inject.Inject

/** The hosts whose certificates must show certificate transparency: the backend's own. */
class CertificateTransparencyProvider @Inject constructor() {

    fun isVerifiedHost(host: String): Boolean = host == BACKEND_DOMAIN || host.endsWith(".$BACKEND_DOMAIN")

    private companion object {
        const val BACKEND_DOMAIN = "vendor.example"
    }
}
