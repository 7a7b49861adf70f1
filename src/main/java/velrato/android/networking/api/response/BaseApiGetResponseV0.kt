package velrato.android.networking.api.response

/**
 * The envelope of the v0 API's GET answers: status, the number of items in this answer and the items.
 */
interface BaseApiGetResponseV0<T> {
    val statuscode: Int
    val statusmessage: String
    val result_count: Long
    val timestamp: Long
    val result: List<T>?
}
