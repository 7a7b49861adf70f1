package velrato.android.networking.api.response

/** An answer that holds its items as its data. */
interface GetResponseWithDataList<T> {
    val data: List<T>?
}
