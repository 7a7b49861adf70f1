/*
 * Reads a user's wall posts through UserProfileApiRepository.getEntries, mapping each entry and
 * its user into a Message.
 */
package velrato.android.common.domain.api.message

import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository
import velrato.android.common.domain.model.message.Message
import javax.inject.Inject

/** The posts on a user's wall, newest first. */
class MessageApiRepository @Inject constructor(private val userProfileApiRepository: UserProfileApiRepository) {

    /**
     * getEntries runs the posts call and hands each entry, together with the user it builds for
     * it, to the lambda; text, timestamp and poll carry over unchanged.
     */
    suspend fun getPosts(userId: Int, page: Int, maxResults: Int): ApiResult<List<Message>> =
        userProfileApiRepository.getEntries({ userProfileApiRepository.client.getPosts(userId, page, maxResults) }) { entry, user ->
            Message(entry.id, user, entry.text, entry.timestamp, entry.poll)
        }
}
