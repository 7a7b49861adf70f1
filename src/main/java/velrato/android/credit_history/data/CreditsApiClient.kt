package velrato.android.credit_history.data

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

/** A club member's credit: its balance and the credits issued, used and scheduled. */
interface CreditsApiClient {

    @GET("v1/club/{club_id}/member/{member_id}/credits/{credit_id}")
    suspend fun getCredit(
        @Path("club_id") clubId: Long,
        @Path("member_id") memberId: Long,
        @Path("credit_id") creditId: Long,
    ): CreditJsonModel

    /** Adds [CreditBalanceChangeRequestBody.amount] (negative: takes off) to the balance; answers the changed credit. */
    @PUT("v1/club/{club_id}/member/{member_id}/credits/{credit_id}")
    suspend fun changeBalance(
        @Path("club_id") clubId: Long,
        @Path("member_id") memberId: Long,
        @Path("credit_id") creditId: Long,
        @Body body: CreditBalanceChangeRequestBody,
    ): CreditJsonModel
}

data class CreditBalanceChangeRequestBody(val amount: Int, val note: String, val expiration_timestamp: Long?)

data class CreditJsonModel(val title: String, val balance: Int, val is_unlimited: Boolean, val items: List<CreditItemJsonModel>)

/** Timestamps in seconds; effective_timestamp after now: a scheduled issue. */
data class CreditItemJsonModel(
    val amount: Int,
    val note: String?,
    val created_timestamp: Long,
    val effective_timestamp: Long?,
    val expiration_timestamp: Long?,
)
