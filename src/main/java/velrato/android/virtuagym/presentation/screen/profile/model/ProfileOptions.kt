package velrato.android.virtuagym.presentation.screen.profile.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import velrato.android.compose.bottomsheet.BottomSheetOptions
import velrato.android.virtuagym.R

enum class ReportUserBottomSheetOptions(@StringRes private val titleResId: Int, @DrawableRes private val iconResId: Int?) : BottomSheetOptions {
    BLOCK(R.string.profile_block_user, R.drawable.glyph_block_user),
    UNBLOCK(R.string.profile_unblock_user, R.drawable.glyph_block_user),
    REPORT(R.string.profile_report_user, null);

    override fun optionNameResId() = titleResId
    override fun optionImageResId() = iconResId ?: 0
    override fun isWarning() = false
}

/** How the club can be reached from its page. */
enum class ClubContactBottomSheetOptions(@StringRes private val titleResId: Int, @DrawableRes private val iconResId: Int?) : BottomSheetOptions {
    EMAIL(R.string.club_contact_email, null),
    PHONE(R.string.club_contact_phone, null);

    override fun optionNameResId() = titleResId
    override fun optionImageResId() = iconResId ?: 0
    override fun isWarning() = false
}

/** A statistic of the profile header opened in its sheet: its value and what it counts. */
data class ProfileStat(val value: String, @StringRes val titleResId: Int, val imageName: String)
