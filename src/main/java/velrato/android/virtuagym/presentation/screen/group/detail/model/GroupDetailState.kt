/*
 * Holds the immutable UI state of the group detail screen: the group, the results of loading it
 * and of a member action, stream paging, and which dialog or bottom sheet is open. As a data class
 * it is changed by copying.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.model

import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.group.Group
import velrato.android.compose.bottomsheet.BottomSheetOptions
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem

/**
 * Only groupId is required. The defaults describe the first state: not loading, no stream items,
 * page 0, and hasMoreStreamItems true so the first page can still be requested.
 */
data class GroupDetailState(
    val groupId: Long,
    val group: Group? = null,
    val groupApiResult: ApiResult<Group>? = null,
    val actionApiResult: ApiResult<Group>? = null,
    val isLoading: Boolean = false,
    val streamItems: List<StreamItem> = emptyList(),
    val streamPage: Int = 0,
    val hasMoreStreamItems: Boolean = true,
    val dialogType: DialogType = DialogType.NONE,
    val emailVerificationMessage: String = "",
    val isBottomSheetVisible: Boolean = false,
    val bottomSheetType: BottomSheetType = BottomSheetType.NONE,
    val confirmationMessage: String? = null,
) {
    /**
     * NONE means no dialog is shown.
     */
    enum class DialogType { NONE, NO_INTERNET, EMAIL_NOT_VERIFIED, EMAIL_VERIFICATION_FAILED, EMAIL_VERIFICATION_SENT }

    /**
     * NONE means no bottom sheet content is chosen.
     */
    enum class BottomSheetType { NONE, GROUP_OPTIONS }

    enum class GroupDetailBottomSheetOptions(private val titleResId: Int, private val iconResId: Int?) : BottomSheetOptions {
        /**
         * LEAVE has no icon.
         */
        LEAVE(R.string.group_leave, null);

        override fun optionNameResId() = titleResId
        /**
         * A missing icon is reported as 0.
         */
        override fun optionImageResId() = iconResId ?: 0
        /**
         * No option is shown as a warning.
         */
        override fun isWarning() = false
    }
}
