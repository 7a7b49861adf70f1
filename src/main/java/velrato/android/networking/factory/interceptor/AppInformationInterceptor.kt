package velrato.android.networking.factory.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import velrato.android.common.data.api.AppInformationProvider

/** Tells the backend on every call which app version and platform call it. */
class AppInformationInterceptor(private val appInformationProvider: AppInformationProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("X-App-Version", appInformationProvider.getAppVersion())
            .header("X-Platform", appInformationProvider.getPlatform())
            .build()
        return chain.proceed(request)
    }
}
