package velrato.android.common.domain;

import android.content.SharedPreferences;

import javax.inject.Inject;

import velrato.android.common.VelratoAppBase;
import velrato.android.common.domain.model.avatartype.AvatarType;

/**
 * The signed-in user's account, as the app keeps it in its preferences: the user, the member in the
 * club, the club that is selected (else the primary club).
 */
public class UserDetails {

    public static final String KEY_USER_ID = "user.id";
    public static final String KEY_FIRST_NAME = "user.first_name";
    public static final String KEY_LAST_NAME = "user.last_name";
    public static final String KEY_DISPLAY_NAME = "user.display_name";
    public static final String KEY_EMAIL = "user.email";
    public static final String KEY_IS_PRO = "user.is_pro";
    public static final String KEY_IS_COACH = "user.is_coach";
    public static final String KEY_PRIMARY_CLUB_ID = "primary_club.id";
    public static final String KEY_SELECTED_CLUB_ID = "selected_club.id";
    public static final String KEY_MEMBER_ID = "member.member_id";
    public static final String KEY_SELECTED_MEMBER_ID = "selected_member.id";
    public static final String KEY_AVATAR_TYPE = "user.avatar_type";
    public static final String KEY_HAS_CUSTOM_SUPPORT_EMAIL = "club.has_custom_support_email";
    public static final String KEY_IS_IN_FOOD_APP = "app.is_food_app";
    public static final String KEY_ACTIVE_USER_ID = "active_user.id";
    public static final String KEY_HEIGHT = "user.height";
    public static final String KEY_ACHIEVEMENTS_HIDDEN = "user.achievements_hidden";
    public static final String KEY_WEIGHT = "user.weight";

    @Inject
    public UserDetails() {
    }

    private static SharedPreferences preferences() {
        return VelratoAppBase.Companion.getInstance().getSharedPreferences();
    }

    public int getUserId() {
        return preferences().getInt(KEY_USER_ID, 0);
    }

    /** The user the app acts for (a coach's selected client); 0 when the signed-in user acts for themselves. */
    public int getActiveUserId() {
        return preferences().getInt(KEY_ACTIVE_USER_ID, 0);
    }

    /** Tells the signed-in user's data apart from other users' (e.g. in cache keys). */
    public String getUserIdentifier() {
        return String.valueOf(getUserId());
    }

    public boolean isLoggedIn() {
        return getUserId() > 0;
    }

    public String getFirstName() {
        return preferences().getString(KEY_FIRST_NAME, "");
    }

    public String getLastName() {
        return preferences().getString(KEY_LAST_NAME, "");
    }

    public String getFullName() {
        return (getFirstName() + " " + getLastName()).trim();
    }

    /** The name the user shows to others, else the full name. */
    public String getDisplayName() {
        String displayName = preferences().getString(KEY_DISPLAY_NAME, "");
        return displayName.isEmpty() ? getFullName() : displayName;
    }

    public String getEmail() {
        return preferences().getString(KEY_EMAIL, "");
    }

    public boolean isPro() {
        return preferences().getBoolean(KEY_IS_PRO, false);
    }

    public boolean isCoach() {
        return preferences().getBoolean(KEY_IS_COACH, false);
    }

    public long getPrimaryClubId() {
        return preferences().getLong(KEY_PRIMARY_CLUB_ID, 0L);
    }

    public boolean hasSelectedClub() {
        return getSelectedClubId() > 0;
    }

    public long getSelectedClubId() {
        return preferences().getLong(KEY_SELECTED_CLUB_ID, 0L);
    }

    /** The selected club, else the primary club. */
    public long getClubId() {
        return hasSelectedClub() ? getSelectedClubId() : getPrimaryClubId();
    }

    /** The club that calls acting on a club's behalf name. */
    public long getActAsClubId() {
        return getClubId();
    }

    public long getMemberId() {
        return preferences().getLong(KEY_MEMBER_ID, 0L);
    }

    public boolean hasSelectedMember() {
        return getSelectedMemberId() > 0;
    }

    public long getSelectedMemberId() {
        return preferences().getLong(KEY_SELECTED_MEMBER_ID, 0L);
    }

    public boolean isInClub() {
        return getClubId() > 0;
    }

    /** Whether this is the nutrition app rather than the fitness app. */
    public boolean isInFoodApp() {
        return preferences().getBoolean(KEY_IS_IN_FOOD_APP, false);
    }

    /** Whether the user's club has its own support address for feedback. */
    public boolean hasCustomSupportEmail() {
        return preferences().getBoolean(KEY_HAS_CUSTOM_SUPPORT_EMAIL, false);
    }

    public AvatarType getAvatarType() {
        return AvatarType.valueOf(preferences().getString(KEY_AVATAR_TYPE, AvatarType.MALE.name()));
    }

    /** Whether the user hides their achievements from their profile. */
    public boolean isAchievementsHidden() {
        return preferences().getBoolean(KEY_ACHIEVEMENTS_HIDDEN, false);
    }

    /** Height in centimetres (0 when unknown). */
    public float getHeight() {
        return preferences().getFloat(KEY_HEIGHT, 0f);
    }

    /** Weight in kilograms (0 when unknown). */
    public float getWeight() {
        return preferences().getFloat(KEY_WEIGHT, 0f);
    }
}
