/*
 * Holds everything the leaderboard screen renders: request results for the entry list, the user's
 * own entry and privacy settings, the pages loaded so far, paging and scroll flags, and the chosen
 * period. Being a data class, its copy method gives new states from an old one, and DEFAULT is the
 * state before any request has returned, with the current month selected.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard.model

import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.userprivacy.UserPrivacy
import velrato.android.features.fitpoints.domain.model.LeaderboardEntry

data class LeaderboardState(
    val leaderboardApiResult: ApiResult<List<LeaderboardEntry>>?,
    val userPrivacyApiResult: ApiResult<UserPrivacy>?,
    val userPrivacyPutResult: ApiResult<Unit>?,
    val userLeaderboardEntryApiResult: ApiResult<LeaderboardEntry>?,
    val currentUserLeaderboardEntry: LeaderboardEntry?,
    val currentUserId: Int,
    val isLoadingNextPage: Boolean,
    val allLoaderboardEntries: List<LeaderboardEntry>?,
    val selectedPeriodOption: LeaderboardPeriodOption,
    val isScrolled: Boolean,
    val shouldShowLevelBadge: Boolean,
) {
    /** The user's own row, shown under the list while the loaded pages do not hold it. */
    val notInLeaderboard: List<LeaderboardEntry>
        get() = listOfNotNull(currentUserLeaderboardEntry)

    companion object {
        // Null results and a currentUserId of 0 mean nothing is known yet, and
        // allLoaderboardEntries stays null rather than empty until a page is set.
        val DEFAULT = LeaderboardState(
            leaderboardApiResult = null,
            userPrivacyApiResult = null,
            userPrivacyPutResult = null,
            userLeaderboardEntryApiResult = null,
            currentUserLeaderboardEntry = null,
            currentUserId = 0,
            isLoadingNextPage = false,
            allLoaderboardEntries = null,
            selectedPeriodOption = LeaderboardPeriodOption.THIS_MONTH,
            isScrolled = false,
            shouldShowLevelBadge = false,
        )
    }
}
