/*
 * Retrofit calls on a member's profile and stream, with their JSON models. Get, follow, unfollow
 * and the profile image all answer with a ProfileResponse. Block, unblock, report and the
 * verification email give a bodiless Response<Void>, where only the status counts. Posts and
 * social updates share page and max_results paging and one answer type. In the JSON models, only
 * user_id and display_name (profile) and id and user (stream entry) have no default.
 */
package velrato.android.common.domain.api.userprofile

import com.squareup.moshi.Json
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.group.ParticipantJsonModel
import velrato.android.common.domain.api.media.jsonmodel.MediaJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult
import velrato.android.networking.api.response.GetResponseWithResult

/** A member's profile, their posts and updates, and what the signed-in user does with them (follow, block, report). */
interface UserProfileApiClient {

    /**
     * userId fills the path, so 42 asks v0/user/42/profile.
     */
    @GET("v0/user/{user_id}/profile")
    suspend fun getProfile(@Path("user_id") userId: Int): Response<ProfileResponse>

    /**
     * Follow and unfollow use the same path and differ only in method: PUT follows and DELETE
     * unfollows.
     */
    @PUT("v0/user/{user_id}/follow")
    suspend fun follow(@Path("user_id") userId: Int): Response<ProfileResponse>

    @DELETE("v0/user/{user_id}/follow")
    suspend fun unfollow(@Path("user_id") userId: Int): Response<ProfileResponse>

    /**
     * The block pair works the same way with PUT and DELETE.
     */
    @PUT("v0/user/{user_id}/block")
    suspend fun block(@Path("user_id") userId: Int): Response<Void>

    @DELETE("v0/user/{user_id}/block")
    suspend fun unblock(@Path("user_id") userId: Int): Response<Void>

    /**
     * Sent without a body; the user id in the path is all the server gets.
     */
    @POST("v0/user/{user_id}/report")
    suspend fun report(@Path("user_id") userId: Int): Response<Void>

    /** Makes an uploaded image (its upload/image file name) the signed-in user's profile picture. */
    @PUT("v0/user/profile_image")
    suspend fun putProfileImage(@Body body: ProfileImageRequestBody): Response<ProfileResponse>

    /**
     * Acts on the signed-in user, so there is no id in the path.
     */
    @POST("v0/user/verification_email")
    suspend fun sendVerificationEmail(): Response<Void>

    /**
     * page 2 with maxResults 20 asks v0/user/42/posts?page=2&max_results=20 for user 42.
     */
    @GET("v0/user/{user_id}/posts")
    suspend fun getPosts(@Path("user_id") userId: Int, @Query("page") page: Int, @Query("max_results") maxResults: Int): Response<StreamEntriesResponse>

    /**
     * Same paging and answer type as getPosts, so UserProfileApiRepository.getEntries can map
     * both.
     */
    @GET("v0/user/{user_id}/social_updates")
    suspend fun getSocialUpdates(@Path("user_id") userId: Int, @Query("page") page: Int, @Query("max_results") maxResults: Int): Response<StreamEntriesResponse>

    /**
     * result may be null, and UserProfileApiRepository's profile() then throws on its !!.
     */
    data class ProfileResponse(override val result: UserProfileJsonModel?) : GetResponseWithResult<UserProfileJsonModel>

    /**
     * The list may be null; getEntries reads null as empty.
     */
    data class StreamEntriesResponse(override val result: List<StreamEntryJsonModel>?) : GetResponseWithListResult<StreamEntryJsonModel>

    /**
     * Serialised as {"filename": "..."}.
     */
    data class ProfileImageRequestBody(val filename: String)
}

data class UserProfileJsonModel(
    @Json(name = "user_id") val userId: Int,
    @Json(name = "display_name") val displayName: String,
    val avatar: String = "",
    val banner: String = "",
    val city: String? = null,
    val country: String? = null,
    @Json(name = "is_pro") val isPro: Boolean = false,
    val privacy: String = "public",
    @Json(name = "has_private_stats") val hasPrivateStats: Boolean = false,
    val followers: Int = 0,
    val following: Int = 0,
    @Json(name = "total_burned_calories") val totalBurnedCalories: Int = 0,
    @Json(name = "is_followed") val isFollowed: Boolean = false,
    @Json(name = "is_liked") val isLiked: Boolean = false,
    val email: String? = null,
) : JsonModel

/**
 * user is required; poll is null when the entry has none.
 */
data class StreamEntryJsonModel(
    val id: Long,
    val user: ParticipantJsonModel,
    val text: String = "",
    val timestamp: Long = 0,
    val poll: MediaJsonModel? = null,
) : JsonModel
