/*
 * A Retrofit interface for a community group: the group itself, joining and leaving through PUT
 * and DELETE on its membership, a paged stream of its posts, and a request for a verification
 * email. The three group calls all answer with a GroupResponse holding a GroupJsonModel.
 * GroupJsonModel, ParticipantJsonModel and StreamItemJsonModel are the JSON shapes; @Json maps
 * their snake_case keys.
 */
package velrato.android.common.domain.api.group

import com.squareup.moshi.Json
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.media.jsonmodel.MediaJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult
import velrato.android.networking.api.response.GetResponseWithResult

/** Community groups: a group, joining (or asking to, or accepting an invite) and leaving it, and its stream. */
interface GroupApiClient {

    @GET("v0/group/{group_id}")
    suspend fun getGroup(@Path("group_id") groupId: Long): Response<GroupResponse>

    /** Joins an open group or one the user is invited to; for a private group it sends a join request. */
    @PUT("v0/group/{group_id}/membership")
    suspend fun join(@Path("group_id") groupId: Long): Response<GroupResponse>

    /**
     * The response carries the group, which GroupApiRepository maps the same way as getGroup.
     */
    @DELETE("v0/group/{group_id}/membership")
    suspend fun leave(@Path("group_id") groupId: Long): Response<GroupResponse>

    /**
     * page and max_results go out as query parameters. The result list may be null, and the
     * repository turns that into an empty list.
     */
    @GET("v0/group/{group_id}/stream")
    suspend fun getStream(
        @Path("group_id") groupId: Long,
        @Query("page") page: Int,
        @Query("max_results") maxResults: Int,
    ): Response<StreamResponse>

    /**
     * The call returns no body, so the repository runs it through executeApiCallVoid.
     */
    @POST("v0/user/verification_email")
    suspend fun sendVerificationEmail(): Response<Void>

    /**
     * result is nullable here, but GroupApiRepository asserts it with !!, so a success without a
     * result throws inside its call wrapper.
     */
    data class GroupResponse(override val result: GroupJsonModel?) : GetResponseWithResult<GroupJsonModel>

    data class StreamResponse(override val result: List<StreamItemJsonModel>?) : GetResponseWithListResult<StreamItemJsonModel>
}

/**
 * When the backend omits them, the flags default to false, participantsCount to 0 and participants
 * to an empty list.
 */
data class GroupJsonModel(
    val id: Long,
    val name: String,
    val description: String? = null,
    val image: String? = null,
    @Json(name = "is_private") val isPrivate: Boolean = false,
    @Json(name = "is_member") val isMember: Boolean = false,
    @Json(name = "is_requested") val isRequested: Boolean = false,
    @Json(name = "is_invited") val isInvited: Boolean = false,
    @Json(name = "can_post") val canPost: Boolean = false,
    @Json(name = "participants_count") val participantsCount: Int = 0,
    val participants: List<ParticipantJsonModel> = emptyList(),
) : JsonModel

/**
 * userId is required; displayName defaults to an empty string and avatar to null.
 */
data class ParticipantJsonModel(
    @Json(name = "user_id") val userId: Int,
    @Json(name = "display_name") val displayName: String = "",
    val avatar: String? = null,
) : JsonModel

/**
 * poll holds a MediaJsonModel only when the backend sends one; timestamp defaults to 0 when
 * absent.
 */
data class StreamItemJsonModel(
    val id: Long,
    val user: ParticipantJsonModel,
    val text: String? = null,
    val timestamp: Long = 0,
    val poll: MediaJsonModel? = null,
) : JsonModel
