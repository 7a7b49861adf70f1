/*
 * Declares, for Retrofit, four GET endpoints under one user and one member: the member's own QR
 * code and the data of three providers. Each call takes the Authorization header as an argument
 * and returns the raw Retrofit Response. An HTTP error therefore arrives as a response, and
 * callers check its status and body themselves.
 */
package velrato.android.qr_code_check_in.model

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/** The check-in QR service: a member's QR code or the QR data of the club's provider. */
interface QrCodeApiClient {

    @GET("v1/user/{user_id}/member/{member_id}/qr-code")
    suspend fun getExternalQrCode(
        @Header("Authorization") authorization: String,
        @Path("user_id") userId: Int,
        @Path("member_id") memberId: Long,
    ): Response<QrCodeResponse>

    @GET("v1/user/{user_id}/member/{member_id}/echino")
    suspend fun getEchinoQrCodeInformation(
        @Header("Authorization") authorization: String,
        @Path("user_id") userId: Int,
        @Path("member_id") memberId: Long,
    ): Response<EchinoResponse>

    @GET("v1/user/{user_id}/member/{member_id}/resamania")
    suspend fun getResamaniaQrCodeInformation(
        @Header("Authorization") authorization: String,
        @Path("user_id") userId: Int,
        @Path("member_id") memberId: Long,
        @Query("language") language: String,
    ): Response<ResamaniaResponse>

    /**
     * Besides the language, this call sends device details. A null deviceId leaves that query
     * parameter out of the URL.
     */
    @GET("v1/user/{user_id}/member/{member_id}/provisport")
    suspend fun getProvisportQrCodeInformation(
        @Header("Authorization") authorization: String,
        @Path("user_id") userId: Int,
        @Path("member_id") memberId: Long,
        @Query("language") language: String,
        @Query("device_id") deviceId: String?,
        @Query("platform") platform: String,
        @Query("device_model") deviceModel: String,
    ): Response<ProvisportResponse>

    companion object {
        // Retrofit needs the trailing slash: relative paths such as v1/user/... then resolve under
        // the qr-code segment instead of replacing it.
        const val BASE_URL = "https://services.vendor.example/qr-code/"
    }
}
