package velrato.android.common.data.api

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.ApiResult
import velrato.android.logging.Logger
import velrato.android.networking.api.response.GetResponseWithData
import velrato.android.networking.api.response.GetResponseWithDataList
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

abstract class V2ApiRepository<T : JsonModel, R : Any> {
    private var mapper: Mapper.JsonModelMapper<T, R>? = null

    /**
     * Helper method:
     * Executes the given api call lambda on the IO coroutine dispatcher, and
     * wrapping the result in the [ApiResult] class.
     */
    suspend fun <R> executeApiCall(getResult: suspend () -> R) : ApiResult<R> {
        // Every exception thrown by getResult is caught here, so callers receive either Success or
        // Error.
        return withContext(Dispatchers.IO) {
            try {
                return@withContext ApiResult.Success(getResult())
            } catch (e: IOException) {
                // Something went wrong with retrieving data from the backend.
                Logger.logException(e)
                return@withContext ApiResult.Error(e)
            } catch (e: Exception) {
                // Any other exception thrown by the call.
                Logger.logException(e)
                return@withContext ApiResult.Error(e)
            }
        }
    }

    /**
     * Subclasses override this to supply the mapper. The helpers below require a non-null result.
     */
    open fun getMapper(): Mapper.JsonModelMapper<T, R>? {
        return mapper
    }

    /**
     * Helper method:
     * Executes the given call as a backend call and expects a [GetResponseWithDataList] in response, and maps
     * the resulting list to the intended models.
     */
    suspend fun executeAndMapList(
        call: suspend () -> Response<out GetResponseWithDataList<T>>
    ) : ApiResult<List<R>> {
        // This check runs outside executeApiCall, so a missing mapper throws to the caller instead
        // of becoming ApiResult.Error.
        val mapper = getMapper()
            ?: throw IllegalStateException("Mapper is not provided")

        return executeApiCall {
            val response = call()

            // A non-2xx response becomes a VirtuagymApiException carrying the HTTP status message,
            // which is then returned as Error.
            if (!response.raw().isSuccessful) {
                throw V0ApiRepository.VirtuagymApiException(response.raw().message, null)
            }

            // A null body or null data throws here and is returned as Error.
            val responseData = response.body()!!.data!!
            mapper.fromJsonModels(responseData)
        }
    }

    /**
     * Helper method:
     * Executes the given call as a backend call and expects a [GetResponseWithDataList] in response, and maps
     * the resulting list, where only a single will be used, to the intended model.
     */
    suspend fun executeAndMapListToSingleResult(
        call: suspend () -> Response<out GetResponseWithDataList<T>>
    ): ApiResult<R> {
        val mapper = getMapper()
            ?: throw IllegalStateException("Mapper is not provided")

        return executeApiCall {
            val response = call()

            if (!response.raw().isSuccessful) {
                throw V0ApiRepository.VirtuagymApiException(response.raw().message, null)
            }

            val responseData = response.body()!!.data!!
            // single() throws when the list is empty or holds more than one item. Either case is
            // returned as Error.
            mapper.fromJsonModels(responseData).single()
        }
    }

    /**
     * Helper method:
     * Executes the given call as a backend call and expects a [GetResponseWithData] in response, and maps
     * the resulting model to the intended one.
     */
    suspend fun executeAndMapSingleResult(
        call: suspend () -> Response<out GetResponseWithData<T>>
    ) : ApiResult<R> {
        val mapper = getMapper()
            ?: throw IllegalStateException("Mapper is not provided")

        return executeApiCall {
            val response = call()

            if (!response.raw().isSuccessful) {
                throw V0ApiRepository.VirtuagymApiException(response.raw().message, null)
            }

            val responseData = response.body()!!.data!!
            mapper.fromJsonModel(responseData)
        }
    }
}
