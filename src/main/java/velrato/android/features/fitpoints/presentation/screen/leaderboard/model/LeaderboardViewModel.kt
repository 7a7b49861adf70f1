/*
 * Drives a paged leaderboard screen whose data depends on the user's privacy settings.
 * performInitialLoad fetches those settings first and loads the first page only when the user is
 * visible. loadLeaderboardEntries appends pages, using currentPage and hasReachedEnd to track
 * paging. On page 1 it also picks the current user's row: found in the page, a local placeholder,
 * or one fetched separately by loadUserLeaderboardEntry. resetLeaderboard clears the paging
 * fields, so a later performInitialLoad runs again.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard.model

import androidx.compose.foundation.lazy.LazyListState
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.features.fitpoints.domain.api.LeaderboardApiRepository
import velrato.android.features.fitpoints.domain.model.LeaderboardEntry
import velrato.android.logging.Logger
import kotlinx.coroutines.flow.MutableStateFlow

class LeaderboardViewModel(
    state: LeaderboardState,
    val userDetails: UserDetails,
    val leaderboardApiRepository: LeaderboardApiRepository,
    val userPrivacyApiRepository: UserPrivacyApiRepository
) : BaseViewModel<LeaderboardState>(MutableStateFlow(state)) {

    /**
     * Next page number; it rises only after a successful next-page load.
     */
    var currentPage = 1
    /**
     * Once true, every later loadLeaderboardEntries call returns without requesting anything until
     * resetLeaderboard.
     */
    var hasReachedEnd = false
    /**
     * Guards performInitialLoad so repeated calls, for example from recomposition, request the
     * settings once.
     */
    var initialLoadStarted = false

    /**
     * False while settings are loading, failed or absent; true for any visibility value other than
     * "not_visible".
     */
    fun isVisibleOnLeaderboard(): Boolean {
        return when (val result = state.value.userPrivacyApiResult) {
            is ApiResult.Success -> result.data.visibility != "not_visible"
            else -> false
        }
    }

    suspend fun performInitialLoad() {
        if (initialLoadStarted) return
        initialLoadStarted = true

        // A result that is neither Success nor Error leaves the state at Loading, and no entries
        // are requested.
        setState(state.value.copy(userPrivacyApiResult = ApiResult.Loading))
        val result = userPrivacyApiRepository.getPrivacySettings()
        if (result is ApiResult.Success) {
            setState(state.value.copy(userPrivacyApiResult = result))
            if (isVisibleOnLeaderboard()) {
                loadLeaderboardEntries(showLoading = true, isLoadingNextPage = false)
            }
        } else if (result is ApiResult.Error) {
            setState(state.value.copy(userPrivacyApiResult = result))
        }
    }

    /**
     * showLoading with currentPage 1 clears the list and shows full loading; otherwise only
     * isLoadingNextPage changes and loaded rows stay.
     */
    suspend fun loadLeaderboardEntries(showLoading: Boolean, isLoadingNextPage: Boolean) {
        if (hasReachedEnd) return

        if (currentPage == 1 && showLoading) {
            setState(state.value.copy(
                allLoaderboardEntries = emptyList(),
                leaderboardApiResult = ApiResult.Loading,
                isLoadingNextPage = isLoadingNextPage
            ))
        } else {
            setState(state.value.copy(isLoadingNextPage = isLoadingNextPage))
        }

        // Requires a non-null list; after resetLeaderboard it is null, so the first call must take
        // the currentPage 1 and showLoading branch, which sets an empty list.
        val leaderboardEntries = state.value.allLoaderboardEntries!!.toMutableList()
        // Offset in entries: the first load uses (1 − 1) × limit = 0; the first next-page load,
        // with currentPage still 1, uses 1 × limit, then currentPage becomes 2.
        val result = leaderboardApiRepository.getLeaderboardEntries(
            (if (isLoadingNextPage) currentPage else currentPage - 1) * LeaderboardApiRepository.LEADERBOARD_ENTRY_LIMIT,
            userDetails.getClubId(),
            state.value.selectedPeriodOption.getPeriodValue()
        )
        when (result) {
            is ApiResult.Success -> {
                leaderboardEntries += result.data
                // Checked before currentPage changes, so an empty result does not set the end flag
                // while currentPage is still 1.
                hasReachedEnd = result.data.isEmpty() && currentPage != 1
                currentPage =
                    if (isLoadingNextPage)
                        currentPage + 1
                    else
                        currentPage
                // load additional pages without current user data
                if (currentPage != 1) {
                    setState(state.value.copy(
                        leaderboardApiResult = result,
                        allLoaderboardEntries = leaderboardEntries,
                        isLoadingNextPage = false
                    ))
                    return
                }

                // If the page holds the user, that row is used; an empty page gives null;
                // otherwise a local placeholder is shown while the real row is fetched.
                val currentUserLeaderboardEntry =
                    when {
                        result.data.any { currentUserIsInEntries(it) } ->
                            result.data.firstOrNull { currentUserIsInEntries(it) }
                        result.data.isEmpty() -> null
                        else -> {
                            Logger.log("userPreview created", "userPreview")
                            createUserPreviewEntry()
                        }
                    }
                // Logs 0 when no row was chosen.
                Logger.log("currentUserLeaderboardEntry: " + (currentUserLeaderboardEntry?.userId ?: 0), "userPreview")
                setState(state.value.copy(
                    allLoaderboardEntries = leaderboardEntries,
                    leaderboardApiResult = result,
                    currentUserLeaderboardEntry = currentUserLeaderboardEntry,
                    isLoadingNextPage = false
                ))

                // Only a placeholder triggers the separate fetch; a real row from the page or a
                // null skips it.
                if (currentUserLeaderboardEntry == null) return
                // Assumes every row reaching here has isPreview set.
                if (!currentUserLeaderboardEntry.isPreview!!) return
                loadUserLeaderboardEntry()
            }
            is ApiResult.Error, ApiResult.Loading -> {
                setState(state.value.copy(leaderboardApiResult = result, isLoadingNextPage = false))
            }
        }


    }

    /**
     * Builds the local placeholder row from the user id, the stored avatar and a name chosen by
     * privacy settings, with zero values in the numeric fields.
     */
    fun createUserPreviewEntry(): LeaderboardEntry {
        val userId = userDetails.getUserId()
        val name = getCurrentUserName()
        val avatar = getUserAvatarName()
        return LeaderboardEntry(userId, 0, 0, avatar, name, true, true, 0, null)
    }

    private fun getUserAvatarName(): String {
        // Reads the avatar from shared preferences, falling back to an empty string.
        return VelratoAppBase.prefs.getString("profile.avatar", "")
    }

    private fun getCurrentUserName(): String {
        // Hidden users and full_name show the full name, first_name_only shows the first name, and
        // any other showName shows the display name; without loaded settings the full name is
        // used.
        return when (val result = state.value.userPrivacyApiResult) {
            is ApiResult.Success -> {
                when {
                    result.data.visibility == "not_visible" -> userDetails.getFullName()
                    result.data.showName == "full_name" -> userDetails.getFullName()
                    result.data.showName == "first_name_only" -> userDetails.getFirstName()
                    else -> userDetails.getDisplayName()
                }
            }
            else -> userDetails.getFullName()
        }
    }



    private fun currentUserIsInEntries(it: LeaderboardEntry) =
        it.userId == userDetails.getUserId()

    /**
     * Replaces the page-1 placeholder with the server's row for this user, club and selected
     * period.
     */
    suspend fun loadUserLeaderboardEntry() {
        setState(state.value.copy(userLeaderboardEntryApiResult = ApiResult.Loading))
        val userLeaderboardEntry = leaderboardApiRepository.getUserLeaderboardEntry(
            userDetails.getClubId(),
            state.value.selectedPeriodOption.getPeriodValue(),
            userDetails.getUserId().toLong()
        )
        if (userLeaderboardEntry is ApiResult.Success) {
            setState(state.value.copy(
                userLeaderboardEntryApiResult = userLeaderboardEntry,
                currentUserLeaderboardEntry = userLeaderboardEntry.data )
            )
        } else if (userLeaderboardEntry is ApiResult.Error) {
            // On failure the placeholder stays, but its second boolean flag is false instead of
            // true.
            val currentState = state.value
            val previewEntry = createUserPreviewEntry()
            setState(currentState.copy(userLeaderboardEntryApiResult = userLeaderboardEntry,
                currentUserLeaderboardEntry = LeaderboardEntry(
                    previewEntry.userId,
                    0,
                    0,
                    previewEntry.avatar,
                    previewEntry.name,
                    true,
                    false,
                    0,
                    null) ))
        }
    }

    suspend fun setLeaderboardPrivacySettingToOpen() {
        val userPrivacySettings = state.value.userPrivacyApiResult
        // Needs loaded settings, because the request copies them with only visibility changed.
        if (userPrivacySettings !is ApiResult.Success) return

        setState(state.value.copy(userPrivacyPutResult = ApiResult.Loading))
        val userPrivacyPut = userPrivacyApiRepository.sendPrivacySettings(
            userPrivacySettings.data.copy(visibility = "visible")
        )
        if (userPrivacyPut is ApiResult.Success) {
            setState(state.value.copy(
                userPrivacyPutResult = userPrivacyPut
            ))
            // Clearing initialLoadStarted here lets performInitialLoad fetch the settings again
            // and load page 1 from offset 0.
            resetLeaderboard()
            performInitialLoad()
        } else if (userPrivacyPut is ApiResult.Error) {
            // A Loading result leaves userPrivacyPutResult at Loading.
            setState(state.value.copy(userPrivacyPutResult = userPrivacyPut))
        }

    }

    /**
     * The list index of the current user's row, or -1 when the loaded pages do not hold it. Finding it marks the
     * list as scrolled, so the list moves to the user's row only once.
     */
    fun getScrollPosition(state: LeaderboardState, listState: LazyListState): Int {
        val position = state.allLoaderboardEntries.orEmpty().indexOfFirst { it.userId == state.currentUserId }
        // The row is marked scrolled only once the list holds more items than the found index, so
        // that index exists in the list.
        if (position != -1 && listState.layoutInfo.totalItemsCount > position) {
            setState(currentState.copy(isScrolled = true))
        }
        return position
    }

    /**
     * Resets the paging fields and clears the loaded rows, the user's row and its results; the
     * list becomes null, so the next load must start on page 1 with showLoading.
     */
    fun resetLeaderboard() {
        currentPage = 1
        hasReachedEnd = false
        initialLoadStarted = false
        setState(state.value.copy(
            allLoaderboardEntries = null,
            currentUserLeaderboardEntry = null,
            userLeaderboardEntryApiResult = null,
            userPrivacyPutResult = null
        ))
    }
}
