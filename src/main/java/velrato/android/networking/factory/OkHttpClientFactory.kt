/*
 * Builds the app's networking stack from one base builder: a 10-second read timeout plus API error
 * logging. createRetrofit pairs a plain client with the Moshi converter. createClient adds
 * certificate transparency, app information and a caller-supplied auth interceptor on top. The
 * object holds no state, so each call makes new instances.
 */
package velrato.android.networking.factory

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.networking.factory.interceptor.ApiErrorLoggingInterceptor
import velrato.android.networking.factory.interceptor.AppInformationInterceptor
import velrato.android.networking.factory.interceptor.CertificateTransparencyInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Utility to create OkHttp clients and Retrofit instances.
 */
object OkHttpClientFactory {

    fun newClientBuilder() = OkHttpClient().newBuilder()
        .readTimeout(10, TimeUnit.SECONDS)
        .addInterceptor(ApiErrorLoggingInterceptor())

    fun createRetrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .client(newClientBuilder().build())
        .addConverterFactory(createMoshiConverterFactory())
        .baseUrl(baseUrl)
        .build()

    /**
     * Adapters registered with add are consulted before those from addLast, so AnyToBooleanAdapter
     * handles Boolean values ahead of the reflective Kotlin factory.
     */
    fun createMoshiConverterFactory(): MoshiConverterFactory = MoshiConverterFactory.create(
        Moshi.Builder()
            .addLast(KotlinJsonAdapterFactory())
            .add(AnyToBooleanAdapter())
            .build()
    )

    fun createClient(
        authInterceptor: Interceptor,
        certificateTransparencyProvider: CertificateTransparencyProvider,
        appInformationProvider: AppInformationProvider
    ): OkHttpClient {
        val certificateTransparencyInterceptor = CertificateTransparencyInterceptor(certificateTransparencyProvider)
        val appInfoInterceptor = AppInformationInterceptor(appInformationProvider)
        // The error logger from newClientBuilder was added first, so it runs outermost and only
        // sees a response after the auth interceptor is done with it.
        return newClientBuilder()
            .addNetworkInterceptor(certificateTransparencyInterceptor)
            .addInterceptor(appInfoInterceptor)
            .addInterceptor(authInterceptor)
            .build()
    }
}
