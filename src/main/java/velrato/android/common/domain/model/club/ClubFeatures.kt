/*
 * Reads the club's feature flags from AppPreferences under fixed keys. Each call reads the
 * preference again, so a changed value shows on the next call. Most getters return the stored flag
 * as it is. isCommunityEnabled inverts a stored "disabled" flag. isFitpointsEnabled counts an
 * absent key as enabled.
 */
package velrato.android.common.domain.model.club

import velrato.android.common.AppPreferences
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import javax.inject.Inject

/** The features the member's club has switched on or off, as stored in the preferences. */
class ClubFeatures @Inject constructor(private val prefs: AppPreferences) {

    /**
     * Unlike most getters, true here means the option is off.
     */
    fun isDisplayOptionDisabled(): Boolean = prefs.getBoolean(KEY_DISPLAY_OPTION_DISABLED)

    fun isClubOptionEnabled(): Boolean = prefs.getBoolean(KEY_CLUB_OPTION_ENABLED)

    /** Whether the app is a club's own branded app. */
    fun isCustomClubApp(): Boolean = prefs.getBoolean(KEY_CUSTOM_CLUB_APP)

    /** Whether the club has switched the option on; clubs that never set it get the given default. */
    fun isOptionEnabled(option: ClubFeatureOption, default: Boolean): Boolean =
        prefs.getBoolean(KEY_OPTION_PREFIX + option.key, default)

    /**
     * Each getter reads only its own key, so one flag never affects another.
     */
    fun isAiCoachAllowed(): Boolean = prefs.getBoolean(KEY_AI_COACH_ALLOWED)

    fun hasPrimaryCoachingFeature(): Boolean = prefs.getBoolean(KEY_PRIMARY_COACHING)

    fun hasSecondaryCoachingFeature(): Boolean = prefs.getBoolean(KEY_SECONDARY_COACHING)
    fun hasHabits(): Boolean = prefs.getBoolean(KEY_HABITS)

    /**
     * Passes true as the default, so a club that never stored the key gets fitpoints.
     */
    fun isFitpointsEnabled(): Boolean = prefs.getBoolean(KEY_FITPOINTS_ENABLED, true)


    /**
     * The key stores the opposite, so a stored true turns the community off.
     */
    fun isCommunityEnabled(): Boolean = !prefs.getBoolean(KEY_COMMUNITY_DISABLED)

    /**
     * True means the updates are off.
     */
    fun isSocialUpdatesDisabled(): Boolean = prefs.getBoolean(KEY_SOCIAL_UPDATES_DISABLED)

    fun isAchievementsEnabled(): Boolean = prefs.getBoolean(KEY_ACHIEVEMENTS_ENABLED)

    /**
     * A getter and its stored value meet only through these strings, so renaming a key makes the
     * getter read a different preference.
     */
    companion object {
        // isOptionEnabled appends option.key, so an option with key "foo" reads
        // "club_feature_option.foo".
        const val KEY_OPTION_PREFIX = "club_feature_option."
        const val KEY_AI_COACH_ALLOWED = "club_feature_ai_coach_allowed"
        const val KEY_PRIMARY_COACHING = "club_feature_primary_coaching"
        const val KEY_SECONDARY_COACHING = "club_feature_secondary_coaching"
        const val KEY_FITPOINTS_ENABLED = "club_feature_fitpoints_enabled"
        const val KEY_COMMUNITY_DISABLED = "club_feature_community_disabled"
        const val KEY_SOCIAL_UPDATES_DISABLED = "club_feature_social_updates_disabled"
        const val KEY_ACHIEVEMENTS_ENABLED = "club_feature_achievements_enabled"
        const val KEY_DISPLAY_OPTION_DISABLED = "club_feature_display_option_disabled"
        const val KEY_CLUB_OPTION_ENABLED = "club_feature_club_option_enabled"
        const val KEY_CUSTOM_CLUB_APP = "club_feature_custom_club_app"
        const val KEY_HABITS = "club_feature_habits"
    }
}
