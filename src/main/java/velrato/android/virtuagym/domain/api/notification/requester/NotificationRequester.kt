/*
 * Calls the notification endpoint and turns its JSON models into Notification objects, throwing
 * when the reply has no body.
 */
package velrato.android.virtuagym.domain.api.notification.requester

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.virtuagym.domain.model.notification.Notification
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/** Fetches the user's notifications; a failed call throws. */
class NotificationRequester @Inject constructor(private val retrofitApiClient: RetrofitApiClient) {

    /** Those changed at or after [sinceMillis]. */
    suspend fun getNotifications(sinceMillis: Long): List<Notification> {
        // Millisecond input is truncated to whole seconds, e.g. 90_500 ms becomes 90.
        val response = retrofitApiClient.notificationApiClient.getNotifications(TimeUnit.MILLISECONDS.toSeconds(sinceMillis))
        // A reply without a parsed body throws with the HTTP message and status code.
        val body = response.body() ?: throw V0ApiRepository.VirtuagymApiException(response.message(), response.code())
        // A null result gives an empty list; isSynced and isDirty keep their default of false.
        return body.result.orEmpty().map { Notification(it.id, it.message, it.timestamp, it.deleted) }
    }
}
