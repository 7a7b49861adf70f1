/*
 * Wraps UserProfileApiClient. Each call runs inside one of the base class's execute helpers.
 * body() checks the answer for success. profile() turns a profile answer into a UserProfile.
 * getEntries maps a page of stream entries with a mapper from the caller.
 * SocialUpdateApiRepository uses client and getEntries directly.
 */
package velrato.android.common.domain.api.userprofile

import retrofit2.Response
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.common.domain.model.userprofile.UserProfile
import javax.inject.Inject

class UserProfileApiRepository @Inject constructor() : V0ApiRepository<UserProfileJsonModel, UserProfile>() {
    /**
     * Injected after construction; client reads it on each access, so no call works before
     * injection.
     */
    @Inject lateinit var retrofitApiClient: RetrofitApiClient

    /**
     * A getter, so the client is fetched through userProfileApiClient.value on each use, not
     * stored here.
     */
    val client: UserProfileApiClient get() = retrofitApiClient.userProfileApiClient.value

    suspend fun getUserProfile(userId: Int): ApiResult<UserProfile> = profile { client.getProfile(userId) }

    suspend fun follow(userId: Int): ApiResult<UserProfile> = profile { client.follow(userId) }

    suspend fun unfollow(userId: Int): ApiResult<UserProfile> = profile { client.unfollow(userId) }

    /**
     * Through executeApiCallVoid, as no body is read.
     */
    suspend fun block(userId: Int): ApiResult<Unit> = executeApiCallVoid { client.block(userId) }

    suspend fun unblock(userId: Int): ApiResult<Unit> = executeApiCallVoid { client.unblock(userId) }

    suspend fun report(userId: Int): ApiResult<Unit> = executeApiCallVoid { client.report(userId) }

    suspend fun sendVerificationEmail(): ApiResult<Unit> = executeApiCallVoid { client.sendVerificationEmail() }

    suspend fun setProfileImage(filename: String): ApiResult<UserProfile> =
        profile { client.putProfileImage(UserProfileApiClient.ProfileImageRequestBody(filename)) }

    /** One page (from 1) of stream entries, each as [map] makes it. */
    suspend fun <E> getEntries(call: suspend () -> Response<UserProfileApiClient.StreamEntriesResponse>, map: (StreamEntryJsonModel, UserCompact) -> E): ApiResult<List<E>> =
        executeApiCallWithCustomResponse {
            // A null list gives an empty result. Each entry's participant becomes a UserCompact of
            // id, display name and avatar before map gets it.
            body(call).result.orEmpty().map { map(it, UserCompact(it.user.userId, it.user.displayName, it.user.avatar)) }
        }

    /**
     * Shared by get, follow, unfollow and setProfileImage, so all four map answers the same way.
     */
    private suspend fun profile(call: suspend () -> Response<UserProfileApiClient.ProfileResponse>): ApiResult<UserProfile> =
        executeApiCallWithCustomResponse {
            // A null result throws a NullPointerException. The fields go to UserProfile in order,
            // so that order must follow its constructor.
            with(body(call).result!!) {
                UserProfile(
                    userId, displayName, avatar, banner, city, country, isPro, privacy, hasPrivateStats, followers, following,
                    totalBurnedCalories, isFollowed, isLiked, email,
                )
            }
        }

    private suspend fun <B> body(call: suspend () -> Response<B>): B {
        val response = call()
        if (!response.isSuccessful) {
            // On failure the message comes from the error body when extractStatusMessage finds
            // one, else the HTTP message, with the HTTP code.
            throw VirtuagymApiException(extractStatusMessage(response.errorBody()) ?: response.message(), response.code())
        }
        // A successful answer without a body throws a NullPointerException.
        return response.body()!!
    }
}
