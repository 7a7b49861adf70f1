package velrato.android.networking.factory.interceptor

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

/**
 * This interceptor sets 30 second timeouts for club v0 requests. If the `apple_test_club_id` parameter is not
 * specified then this interceptor will no-op.
 */
class CmaClubTimeoutInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        return if (request.url.queryParameter("apple_test_club_id") != null) {
            val url = request.url.toString()

            // We only care about club v0 endpoints
            if (url.contains("/v0/club")) {
                chain
                    .withConnectTimeout(30, TimeUnit.SECONDS)
                    .withReadTimeout(30, TimeUnit.SECONDS)
                    .withWriteTimeout(30, TimeUnit.SECONDS)
                    .proceed(request)
            } else {
                chain.proceed(request)
            }
        } else {
            chain.proceed(request)
        }
    }
}
