/*
 * Wraps the two delete-account calls of the Retrofit client in the V0ApiRepository helpers.
 * getDeleteAccountParameters fetches the code and the kinds of data involved, and deleteAccount
 * sends a code back.
 */
package velrato.android.common.domain.api.deleteaccount.repository

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.api.deleteaccount.jsonmodel.DeleteAccountParametersJsonModel
import javax.inject.Inject

class DeleteAccountApiRepository @Inject constructor(
    private val retrofitApiClient: RetrofitApiClient,
) : V0ApiRepository<DeleteAccountParametersJsonModel, DeleteAccountParametersJsonModel>() {

    /**
     * An identity mapper: the JSON model also serves as the result type, so parsed values pass
     * through unchanged.
     */
    override val mapper = object : Mapper.JsonModelMapper<DeleteAccountParametersJsonModel, DeleteAccountParametersJsonModel> {
        override fun fromJsonModel(jsonModel: DeleteAccountParametersJsonModel) = jsonModel

        override fun fromJsonModels(jsonModels: List<DeleteAccountParametersJsonModel>) = jsonModels
    }

    suspend fun getDeleteAccountParameters() =
        executeAndMapSingleResult { retrofitApiClient.deleteAccountClient.value.getDeleteAccountParameters() }

    /**
     * The response has no body to map, so the call goes through executeApiCallVoid.
     */
    suspend fun deleteAccount(code: String) =
        executeApiCallVoid { retrofitApiClient.deleteAccountClient.value.deleteAccount(code) }
}
