package velrato.android.networking.api.response

/** An answer that holds one item as its data. */
interface GetResponseWithData<T> {
    val data: T?
}
