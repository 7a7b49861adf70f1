package velrato.android.common.domain.model.club

import velrato.android.common.AppPreferences
import javax.inject.Inject

/** The features the member's club has switched on or off, as stored in the preferences. */
class ClubFeatures @Inject constructor(private val prefs: AppPreferences) {

    fun isDisplayOptionDisabled(): Boolean = prefs.getBoolean(KEY_DISPLAY_OPTION_DISABLED)

    fun isClubOptionEnabled(): Boolean = prefs.getBoolean(KEY_CLUB_OPTION_ENABLED)

    /** Whether the app is a club's own branded app. */
    fun isCustomClubApp(): Boolean = prefs.getBoolean(KEY_CUSTOM_CLUB_APP)

    fun isCommunityEnabled(): Boolean = !prefs.getBoolean(KEY_COMMUNITY_DISABLED)

    fun isSocialUpdatesDisabled(): Boolean = prefs.getBoolean(KEY_SOCIAL_UPDATES_DISABLED)

    fun isAchievementsEnabled(): Boolean = prefs.getBoolean(KEY_ACHIEVEMENTS_ENABLED)

    companion object {
        const val KEY_COMMUNITY_DISABLED = "club_feature_community_disabled"
        const val KEY_SOCIAL_UPDATES_DISABLED = "club_feature_social_updates_disabled"
        const val KEY_ACHIEVEMENTS_ENABLED = "club_feature_achievements_enabled"
        const val KEY_DISPLAY_OPTION_DISABLED = "club_feature_display_option_disabled"
        const val KEY_CLUB_OPTION_ENABLED = "club_feature_club_option_enabled"
        const val KEY_CUSTOM_CLUB_APP = "club_feature_custom_club_app"
    }
}
