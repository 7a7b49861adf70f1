package velrato.android.networking.api.response

/** An answer that holds one item under "result". */
interface GetResponseWithResult<T> {
    val result: T?
}
