/*
 * Builds Retrofit clients aimed at either the dev or the production backend.
 * createMicroserviceRetrofit wires the user's current credentials into an access-token retrieve
 * and refresh chain, puts the resulting interceptor on an OkHttp client and targets the base URL
 * for the given service type. createGatewayRetrofit instead takes an interceptor from the caller
 * and points at a fixed gateway host. Both clients use Moshi conversion. The dev or production
 * choice is computed once per factory instance and then reused. All dependencies are
 * property-injected, so neither factory method works before injection has completed.
 */
package velrato.android.common.data.api

import android.content.Context
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.auth.v3.AccessTokenV3Interceptor
import velrato.android.common.data.api.auth.v3.AccessTokenV3RetrieveInteractor
import velrato.android.common.data.api.auth.v3.service.AccessTokenV3RefreshInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.networking.factory.OkHttpClientFactory
import javax.inject.Inject
import okhttp3.Interceptor
import retrofit2.Retrofit

class MicroservicesNetworkingFactory @Inject constructor() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var context: Context

    // property injection
    @Inject lateinit var userCredentialsProvider: UserCredentialsProvider
    @Inject lateinit var certificateTransparencyProvider: CertificateTransparencyProvider
    @Inject lateinit var appInformationProvider: AppInformationProvider

    /**
     * Evaluated on first access and cached, so a later change to the dev-services setting does not
     * affect this instance. It is true only when dev mode and that setting are both on.
     */
    val devBackendLazy = lazy { VelratoAppBase.getInstance().isDevMode && DevSettings.readUseDevServices(VelratoAppBase.getInstance()) }

    val isDevBackend: Boolean
        get() = devBackendLazy.value

    fun createMicroserviceRetrofit(serviceType: ApiResourcesMicroservices.ServiceType): Retrofit {
        val userCredentials = userCredentialsProvider.getCredentials()

        // Each call builds a fresh token chain bound to the credentials current at that moment.
        val tokenV3RetriveInteractor = AccessTokenV3RetrieveInteractor(userCredentials, isDevBackend)
        val tokenV3RefreshInteractor = AccessTokenV3RefreshInteractor(tokenV3RetriveInteractor)

        val accessTokenV3Interceptor = AccessTokenV3Interceptor(
            tokenV3RefreshInteractor,
            context.applicationContext,
            isDevBackend,
            forceAuthorizedRequest = true
        )

        val baseUrl = ApiResourcesMicroservices.getBaseUrl(
            devBackend = isDevBackend,
            serviceType = serviceType
        )

        val okHttpClient = OkHttpClientFactory.createClient(
            accessTokenV3Interceptor, certificateTransparencyProvider, appInformationProvider
        )

        return Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(OkHttpClientFactory.createMoshiConverterFactory())
            .baseUrl(baseUrl)
            .build()
    }

    fun createGatewayRetrofit(accessTokenInterceptor: Interceptor): Retrofit {
        val isDevBackend = isDevBackend

        val okHttpClient = OkHttpClientFactory.createClient(
            accessTokenInterceptor, certificateTransparencyProvider, appInformationProvider
        )

        // The host is picked from the cached flag and then passed through onConfiguredBackend.
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(ApiResourcesMicroservices.onConfiguredBackend(if (isDevBackend) "https://gateway.dev-services.example/v3/" else "https://gateway.services.example/v3/"))
            .addConverterFactory(OkHttpClientFactory.createMoshiConverterFactory())
            .build()
    }
}
