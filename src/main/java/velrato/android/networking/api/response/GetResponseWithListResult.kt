package velrato.android.networking.api.response

/** An answer that holds its items under "result". */
interface GetResponseWithListResult<T> {
    val result: List<T>?
}
