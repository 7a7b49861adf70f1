package velrato.android.common.domain.api.systemsettings.client

import retrofit2.Response
import retrofit2.http.GET
import velrato.android.common.domain.api.systemsettings.response.SystemSettingsGetResponse

/**
 * An interface for the system settings call on [RetrofitApiClient].
 */
interface SystemSettingsApiClient {

    @GET("v0/system_settings")
    suspend fun getSystemSettings(): Response<SystemSettingsGetResponse>
}
