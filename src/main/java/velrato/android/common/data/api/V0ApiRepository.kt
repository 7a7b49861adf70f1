package velrato.android.common.data.api

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.ApiResult
import velrato.android.logging.Logger
import velrato.android.networking.api.response.BaseApiGetResponseV0
import velrato.android.networking.api.response.GetResponseWithListResult
import velrato.android.networking.api.response.GetResponseWithResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import java.io.IOException

/**
 * Base class for api repositories.
 * Do not add any additional functions except the ones for executing the api call.
 *
 * Normally you would call one of the `execute` functions in your repository like this:
 * ```
 * return executeApiCall { apiService.apiCall() }
 * ```
 *
 */
abstract class V0ApiRepository<T : JsonModel, R> {

    /**
     * Set the mapper to use when mapping the data from [T] json model to domain model.
     */
    open val mapper: Mapper.JsonModelMapper<T, R>? = null

    /**
     * statusCode is null whenever the thrower does not pass the HTTP code.
     */
    class VirtuagymApiException(
        override val message: String?,
        val statusCode: Int?
    ) : Exception()

    protected fun extractStatusMessage(errorBody: ResponseBody?): String? {
        return try {
            // string() consumes the error body, so it cannot be read again afterwards.
            val errorJson = errorBody?.string()
            // A non-JSON body or a missing "statusmessage" key gives null. Callers then fall back
            // to the HTTP reason phrase.
            errorJson?.let { JSONObject(it).getString("statusmessage") }
        } catch (e: JSONException) {
            Logger.logException(e)
            null
        } catch (e: IOException) {
            Logger.logException(e)
            null
        }
    }

    /**
     * Execute an api call that is paginated. It traverses over all the pages until it reached
     * the last page (indicated by receiving a result_count other than maxPerPage)
     * @return List<T> of all items.
     */
    suspend fun <T : JsonModel, R : BaseApiGetResponseV0<T>> getAllByPaginationV0(
        maxPerPage: Int,
        request: suspend (page: Int, max_per_page: Int) -> Response<R>
    ): List<T> {
        // Pages are numbered from 1.
        return getNextPageV0(mutableListOf(), request, 1, maxPerPage)
    }

    private suspend fun <T, R : BaseApiGetResponseV0<T>> getNextPageV0(
        totalItems: MutableList<T>,
        request: suspend (page: Int, max_per_page: Int) -> Response<R>,
        page: Int,
        maxPerPage: Int
    ): List<T> {
        val response = request(page, maxPerPage)
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                val result = body.result ?: emptyList()
                totalItems.addAll(result)
                // Pagination stops when the reported result_count differs from maxPerPage, not
                // when the page is empty. A last page that is exactly full costs one more request,
                // e.g. 40 items with maxPerPage 20 means pages 1, 2 and 3.
                return if (body.result_count == maxPerPage.toLong()) {
                    // Each page adds one level of recursion and appends to the same list.
                    getNextPageV0(totalItems, request, page + 1, maxPerPage)
                } else {
                    totalItems
                }
            }
        }
        // A failed request or null body ends the walk quietly and returns the items gathered so
        // far. The caller cannot tell a partial list from a complete one.
        return totalItems
    }

    /**
     * Execute an api call that has a [List] as result. The JsonModels are returned without mapping.
     * @return ApiResult.Success with [List]<T> of the json models
     */
    suspend fun executeAndMapJsonModelList(
        call: suspend () -> Response<out GetResponseWithListResult<T>>
    ): ApiResult<List<T>> {
        return executeApiCallWithCustomResponse {
            val response = call()
            if (response.isSuccessful) {
                // A null body or result throws NullPointerException. It is reported through the
                // generic Exception branch.
                response.body()!!.result!!
            } else {
                val message = extractStatusMessage(response.errorBody())
                throw VirtuagymApiException(message ?: response.raw().message, response.raw().code)
            }
        }
    }

    /**
     * Execute an api that has a [List] as result. This uses the json model mapper set on
     * the repository to convert the JsonModels to domain entities.
     * @return ApiResult.Success with [List]<R> of items with the mapped data
     */
    suspend fun executeAndMapList(
        call: suspend () -> Response<out GetResponseWithListResult<T>>
    ): ApiResult<List<R>> {
        // The mapper is checked before the guarded block. A missing mapper therefore throws
        // IllegalStateException to the caller instead of becoming ApiResult.Error.
        val mapper = this.mapper ?: error("Mapper is not provided")
        return executeApiCallWithCustomResponse {
            val response = call()
            if (response.isSuccessful) {
                val result = response.body()!!.result!!
                mapper.fromJsonModels(result)
            } else {
                val message = extractStatusMessage(response.errorBody())
                // The status code is passed as null here, so the resulting Error carries no code.
                // executeAndMapJsonModelList passes the HTTP code instead.
                throw VirtuagymApiException(message ?: response.raw().message, null)
            }
        }
    }

    /**
     * Execute an api call that has a [List] as result. This uses the json model mapper set on
     * the repository to convert the JsonModels to domain entities.
     * @return ApiResult.Success with said <R> item with the mapped data
     */
    suspend fun executeAndMapListToSingleResult(
        call: suspend () -> Response<out GetResponseWithListResult<T>>
    ): ApiResult<R> {
        val mapper = this.mapper ?: error("Mapper is not provided")
        return executeApiCallWithCustomResponse {
            val response = call()
            if (response.isSuccessful) {
                val result = response.body()!!.result!!
                // single() throws unless exactly one item maps. The generic branch turns that into
                // ApiResult.Error without a status code.
                mapper.fromJsonModels(result).single()
            } else {
                val message = extractStatusMessage(response.errorBody())
                throw VirtuagymApiException(message ?: response.raw().message, null)
            }
        }
    }

    /**
     * Execute an api call that has a single result. This uses the json model mapper set on
     * the repository to convert the JsonModel to a domain entity.
     * @return ApiResult.Success with said <R> item with the mapped data
     */
    suspend fun executeAndMapSingleResult(
        call: suspend () -> Response<out GetResponseWithResult<T>>
    ): ApiResult<R> {
        val mapper = this.mapper ?: error("Mapper is not provided")
        return executeApiCallWithCustomResponse {
            val response = call()
            if (response.isSuccessful) {
                val result = response.body()!!.result!!
                mapper.fromJsonModel(result)
            } else {
                val message = extractStatusMessage(response.errorBody())
                throw VirtuagymApiException(message ?: response.raw().message, null)
            }
        }
    }

    /**
     * Execute an api call that has any json response model.
     * @return ApiResult.Success with the [Response]
     */
    suspend fun <R> executeApiCall(call: suspend () -> Response<R>): ApiResult<Response<R>> {
        // The call and the error body read run on the IO dispatcher, and the result comes back to
        // the caller's context.
        return withContext(Dispatchers.IO) {
            try {
                val response = call()
                if (response.isSuccessful) {
                    ApiResult.Success(response)
                } else {
                    val message = extractStatusMessage(response.errorBody())
                    throw VirtuagymApiException(
                        message ?: response.raw().message, response.raw().code
                    )
                }
            } catch (ioException: IOException) {
                Logger.logException(ioException)
                ApiResult.Error(ioException)
            } catch (apiException: VirtuagymApiException) {
                Logger.logException(apiException)
                ApiResult.Error(apiException, apiException.statusCode)
            } catch (exception: Exception) {
                Logger.logException(exception)
                ApiResult.Error(exception)
            }
        }
    }

    suspend fun executeApiCallVoid(call: suspend () -> Response<Void>): ApiResult<Unit> {
        return withContext(Dispatchers.IO) {
            try {
                val response = call()
                if (response.isSuccessful) {
                    ApiResult.Success(Unit)
                } else {
                    val message = extractStatusMessage(response.errorBody())
                    throw VirtuagymApiException(
                        message ?: response.raw().message, response.raw().code
                    )
                }
            } catch (ioException: IOException) {
                Logger.logException(ioException)
                ApiResult.Error(ioException)
            } catch (apiException: VirtuagymApiException) {
                Logger.logException(apiException)
                ApiResult.Error(apiException, apiException.statusCode)
            } catch (exception: Exception) {
                Logger.logException(exception)
                ApiResult.Error(exception)
            }
        }
    }

    /**
     * Execute an api call where the result is not a retrofit response
     * (e.g. when you need to add custom code)
     * @return ApiResult.Success with [R] item with the data
     */
    suspend fun <R> executeApiCallWithCustomResponse(call: suspend () -> R): ApiResult<R> {
        return withContext(Dispatchers.IO) {
            try {
                // Anything the block throws, including VirtuagymApiException from the execute
                // helpers, becomes ApiResult.Error here.
                ApiResult.Success(call())
            } catch (ioException: IOException) {
                Logger.logException(ioException)
                ApiResult.Error(ioException)
            } catch (apiException: VirtuagymApiException) {
                Logger.logException(apiException)
                ApiResult.Error(apiException, apiException.statusCode)
            } catch (exception: Exception) {
                Logger.logException(exception)
                ApiResult.Error(exception)
            }
        }
    }
}
