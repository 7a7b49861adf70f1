package velrato.android.common.domain.api.deleteaccount.client

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Query
import velrato.android.common.domain.api.deleteaccount.response.DeleteAccountParametersResponse

/**
 * An interface for the delete account calls on [RetrofitApiClient].
 */
interface DeleteAccountApiClient {

    @GET("v0/user/delete_account")
    suspend fun getDeleteAccountParameters(): Response<DeleteAccountParametersResponse>

    /** The backend deletes the account only when code is the one it handed out. */
    @DELETE("v0/user")
    suspend fun deleteAccount(@Query("code") code: String): Response<Void>
}
