/*
 * Lists membership states, each with a label string resource, a sort position and a color
 * resource, and parses raw status text into one.
 */
package velrato.android.common.domain.api.memberships.model

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import velrato.android.common.R
import java.io.Serializable
import java.util.Locale

/**
 * order runs UPCOMING 1, ACTIVE 2, PAUSED 3, INACTIVE 4, so sorting by it differs from declaration
 * order.
 */
enum class MembershipStatus(
    @StringRes val nameResId: Int,
    val order: Int,
    @ColorRes val colorResId: Int
) : Serializable {
    ACTIVE(
        R.string.membership_tab_active,
        2,
        R.color.velrato_color_green
    ),
    INACTIVE(
        R.string.membership_tab_inactive,
        4,
        R.color.velrato_color_gray_border
    ),
    PAUSED(
        R.string.membership_tab_paused,
        3,
        R.color.velrato_color_orange
    ),
    UPCOMING(
        R.string.membership_tab_upcoming,
        1,
        R.color.velrato_color_blue
    );

    companion object {
        fun fromString(status: String): MembershipStatus {
            // Lowercasing with the root locale makes matching case-insensitive, so "Paused" gives
            // PAUSED; unknown or empty text falls back to INACTIVE.
            return when (status.lowercase(Locale.ROOT)) {
                "active" -> ACTIVE
                "upcoming" -> UPCOMING
                "paused" -> PAUSED
                "inactive" -> INACTIVE
                else -> INACTIVE
            }
        }
    }
}
