package velrato.android.common.domain.api

/** The outcome of a backend call: its data, its error (with the HTTP code where known), or still loading. */
sealed class ApiResult<out T> {

    data class Success<out T>(val data: T) : ApiResult<T>()

    data class Error(val exception: Exception, val code: Int? = null) : ApiResult<Nothing>()

    data object Loading : ApiResult<Nothing>()
}
