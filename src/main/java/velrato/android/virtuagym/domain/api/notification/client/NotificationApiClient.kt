/*
 * Declares the Retrofit call that fetches notifications changed since a time, and the JSON shapes
 * of its reply.
 */
package velrato.android.virtuagym.domain.api.notification.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import velrato.android.networking.api.response.BaseApiGetResponseV0

/** The user's notifications changed since a time (seconds). */
interface NotificationApiClient {

    /**
     * Sends GET v0/notification?timestamp=<since>; callers pass seconds.
     */
    @GET("v0/notification")
    suspend fun getNotifications(@Query("timestamp") since: Long): Response<NotificationsGetResponse>
}

/**
 * A true deleted flag marks a notification the server removed.
 */
class NotificationJsonModel(val id: Long, val message: String, val timestamp: Long, val deleted: Boolean)

/**
 * The result list may be null; NotificationRequester treats null as an empty list.
 */
class NotificationsGetResponse(
    override val statuscode: Int,
    override val statusmessage: String,
    override val result_count: Long,
    override val timestamp: Long,
    override val result: List<NotificationJsonModel>?,
) : BaseApiGetResponseV0<NotificationJsonModel>
