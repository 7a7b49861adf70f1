package velrato.android.common.extensions

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.networking.api.response.GetResponseWithListResult
import retrofit2.Response

/** The JSON models as the app's models. */
fun <J : JsonModel, M> List<J>.mapToDomain(mapper: Mapper.JsonModelMapper<J, M>): List<M> = mapper.fromJsonModels(this)

/** The answer's items as the app's models; none when the call failed. */
fun <J : JsonModel, M> Response<out GetResponseWithListResult<J>>.mapResponseToDomain(mapper: Mapper.JsonModelMapper<J, M>): List<M> =
    body()?.result.orEmpty().mapToDomain(mapper)
