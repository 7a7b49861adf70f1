package velrato.android.networking.factory.interceptor

import velrato.android.common.data.api.ActAsOtherAccountProvider
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * This interceptor adjusts query parameters to support acting as another account.
 *
 * If the feature is enabled, any PUT, POST or DELETE call will be blocked and an HTTP 499 error will be
 * returned instead.
 */
class ActAsOtherAccountInterceptor(private val actAsOtherAccountProvider: ActAsOtherAccountProvider) : Interceptor {

    @SuppressWarnings("ReturnCount")
    override fun intercept(chain: Interceptor.Chain): Response {
        val httpMethodsToBlock = Regex("PUT|POST|DELETE")

        val originalRequest = chain.request()
        var request: Request = originalRequest

        if (actAsOtherAccountProvider.isActAsOtherAccountEnabled) {
            if (originalRequest.method.matches(httpMethodsToBlock)) {
                // Return an error if the HTTP method matches the blocked group
                return Response.Builder()
                    .code(499)
                    .protocol(Protocol.HTTP_1_1)
                    .message(actAsOtherAccountProvider.errorMessage)
                    .body("".toResponseBody(null))
                    .request(originalRequest)
                    .build()
            } else {
                // If not one of the blocked methods, adjust the query parameters
                val httpUrlBuilder = originalRequest.url.newBuilder()

                httpUrlBuilder.removeAllQueryParameters("act_as_club")

                if (actAsOtherAccountProvider.isActAsAppleTestAccountEnabled) {
                    val appleTestAccountClubId = actAsOtherAccountProvider.appleTestAccountClubId.toString()
                    httpUrlBuilder.removeAllQueryParameters("apple_test_club_id")
                    httpUrlBuilder.addQueryParameter("apple_test_club_id", appleTestAccountClubId)
                }

                val userId = actAsOtherAccountProvider.actAsUserId
                if (userId > 0 && originalRequest.url.queryParameter("act_as_user") == null) {
                    val actAsUserId = userId.toString()
                    httpUrlBuilder.removeAllQueryParameters("act_as_user")
                    httpUrlBuilder.addQueryParameter("act_as_user", actAsUserId)
                }
                request = originalRequest.newBuilder()
                    .url(httpUrlBuilder.build())
                    .build()
            }
        }

        return chain.proceed(request)
    }
}
