/*
 * Turns GroupApiClient calls into ApiResult values. The three group calls share group(), which
 * unwraps the body and maps it with the injected GroupMapper. getStream maps each stream item to a
 * StreamItem with a UserCompact author. Both paths go through body(), which turns a response that
 * is not successful into a VirtuagymApiException carrying a message and the HTTP code.
 */
package velrato.android.common.domain.api.group

import retrofit2.Response
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import javax.inject.Inject

/** Errors carry the HTTP code (403: the user's email is not verified yet). */
class GroupApiRepository @Inject constructor() : V0ApiRepository<GroupJsonModel, Group>() {
    /**
     * Both dependencies are field-injected, so calling any method before injection throws because
     * the lateinit properties are not yet set.
     */
    @Inject lateinit var retrofitApiClient: RetrofitApiClient
    @Inject lateinit var groupMapper: GroupMapper

    /**
     * This is a getter, read on every call, so it never touches retrofitApiClient during
     * construction.
     */
    private val client get() = retrofitApiClient.groupApiClient.value

    suspend fun getGroup(groupId: Long): ApiResult<Group> = group { client.getGroup(groupId) }

    suspend fun joinGroup(groupId: Long): ApiResult<Group> = group { client.join(groupId) }

    suspend fun leaveGroup(groupId: Long): ApiResult<Group> = group { client.leave(groupId) }

    suspend fun sendVerificationEmail(): ApiResult<Unit> = executeApiCallVoid { client.sendVerificationEmail() }

    /** One page (from 1) of the group's stream, newest first. */
    suspend fun getStream(groupId: Long, page: Int, maxResults: Int): ApiResult<List<StreamItem>> = executeApiCallWithCustomResponse {
        // A null result becomes an empty list, so an empty page comes back as a Success with no
        // items.
        body { client.getStream(groupId, page, maxResults) }.result.orEmpty().map { item ->
            StreamItem(item.id, UserCompact(item.user.userId, item.user.displayName, item.user.avatar), item.text, item.timestamp, item.poll)
        }
    }

    /**
     * The !! makes a successful response without a result throw inside
     * executeApiCallWithCustomResponse.
     */
    private suspend fun group(call: suspend () -> Response<GroupApiClient.GroupResponse>): ApiResult<Group> =
        executeApiCallWithCustomResponse { groupMapper.fromJsonModel(body(call).result!!) }

    private suspend fun <B> body(call: suspend () -> Response<B>): B {
        val response = call()
        if (!response.isSuccessful) {
            // Prefers the status message extracted from the error body and falls back to the HTTP
            // reason phrase; for example, a 403 response gives the exception code 403.
            throw VirtuagymApiException(extractStatusMessage(response.errorBody()) ?: response.message(), response.code())
        }
        // A successful response with no body makes this throw.
        return response.body()!!
    }
}
