package velrato.android.networking.api

import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * The backend's base URLs. The system property [BACKEND_URL_PROPERTY] is the setting that puts them all on
 * another server, paths kept: the README's start command and the tests point it at the stubs/ backend.
 */
object ApiResourcesMicroservices {

    const val BACKEND_URL_PROPERTY = "velrato.backend.url"

    enum class ServiceType(val path: String) {
        AUTH("auth/")
    }

    fun getApiBaseUrl(): String = onConfiguredBackend("https://api.vendor.example/")

    fun getBaseUrl(devBackend: Boolean, serviceType: ServiceType): String = onConfiguredBackend(
        if (devBackend) "https://development.dev-services.vendor.example/" else "https://services.vendor.example/"
    ) + serviceType.path

    /** The URL on the server that the setting names, else the URL itself. */
    fun onConfiguredBackend(url: String): String {
        val backend = System.getProperty(BACKEND_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: return url
        return backend.trimEnd('/') + url.toHttpUrl().encodedPath
    }
}
