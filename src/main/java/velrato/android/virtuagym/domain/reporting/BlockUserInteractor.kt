/*
 * Blocks and unblocks users through the backend and mirrors each successful change into a
 * comma-joined id list kept in preferences.
 */
package velrato.android.virtuagym.domain.reporting

import velrato.android.common.AppPreferences
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository
import javax.inject.Inject

/** The users the signed-in user blocked: told to the backend and kept on the device, whose list the screens read. */
class BlockUserInteractor @Inject constructor(
    private val prefs: AppPreferences,
    private val userProfileApiRepository: UserProfileApiRepository,
) {
    /**
     * A missing or empty value gives an empty set, since the single "" piece is filtered out.
     * "12,,7" gives {"12", "7"}.
     */
    fun getBlockedUserIds(): Set<String> = prefs.getString(KEY_BLOCKED_USER_IDS).orEmpty().split(',').filter { it.isNotEmpty() }.toSet()

    suspend fun blockUser(userId: Int): Boolean = change(userId, true) { userProfileApiRepository.block(userId) }

    suspend fun unblockUser(userId: Int): Boolean = change(userId, false) { userProfileApiRepository.unblock(userId) }

    /**
     * The backend call runs first, and the stored list changes only on ApiResult.Success; any
     * other result leaves preferences untouched and returns false.
     */
    private suspend fun change(userId: Int, blocked: Boolean, call: suspend () -> ApiResult<Unit>): Boolean {
        if (call() !is ApiResult.Success) return false
        // Set arithmetic makes repeats harmless, e.g. blocking 5 when "3" is stored gives "3,5",
        // and unblocking an absent id changes nothing.
        val ids = if (blocked) getBlockedUserIds() + userId.toString() else getBlockedUserIds() - userId.toString()
        prefs.putString(KEY_BLOCKED_USER_IDS, ids.joinToString(","))
        return true
    }

    companion object {
        const val KEY_BLOCKED_USER_IDS = "social.blocked_user_ids"
    }
}
