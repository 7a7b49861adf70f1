package velrato.android.common.domain;

import android.content.SharedPreferences;

import javax.inject.Inject;

import velrato.android.common.VelratoAppBase;
import velrato.android.common.domain.model.avatartype.AvatarType;
import velrato.android.common.domain.model.club.ClubFeatures;
import velrato.android.common.domain.model.user.UserWeight;
import velrato.android.common.domain.model.gender.Gender;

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
    public static final String KEY_COACH_MODE = "coach.mode_enabled";
    public static final String KEY_SELECTED_COACH_CLIENT_ID = "selected_coach_client.id";
    public static final String KEY_WEIGHT = "user.weight";
    public static final String KEY_HABITS_AVAILABLE = "user.habits_available";
    public static final String KEY_GENDER = "user.gender";
    public static final String KEY_WEIGHT_UNIT = "user.weight_unit";
    public static final String KEY_MAX_HEART_RATE = "user.max_heart_rate";
    public static final String KEY_AVATAR_URL = "user.avatar_url";
    public static final int MAX_HEART_RATE_LIMIT = 220;
    public static final String KEY_HEIGHT = "user.height";
    public static final String KEY_ACHIEVEMENTS_HIDDEN = "user.achievements_hidden";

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

    /** Whether the app is a club's own branded app. */
    public boolean isClubApp() {
        return preferences().getBoolean(ClubFeatures.KEY_CUSTOM_CLUB_APP, false);
    }

    public boolean isClubMember() {
        return getMemberId() > 0;
    }

    /** A coach acting for the club's members rather than for themselves. */
    public boolean isInCoachMode() {
        return isCoach() && preferences().getBoolean(KEY_COACH_MODE, false);
    }

    public boolean hasSelectedCoachClient() {
        return preferences().getLong(KEY_SELECTED_COACH_CLIENT_ID, 0L) > 0;
    }

    public static int getLoggedInUserId() {
        return preferences().getInt(KEY_USER_ID, 0);
    }

    /** The signed-in user with their body weight in kg (0 when unknown). */
    public UserWeight getUserWeight() {
        return new UserWeight(getUserId(), getWeight());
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

    /** Whether habits are part of the user's plan. */
    public boolean isHabitsAvailable() {
        return preferences().getBoolean(KEY_HABITS_AVAILABLE, false);
    }

    public String getAvatarUrl() {
        return preferences().getString(KEY_AVATAR_URL, "");
    }

    /** gender: 0 male, 1 female, 2 other (as the account settings store it). */
    public Gender getGender() {
        return Gender.values()[preferences().getInt(KEY_GENDER, 0)];
    }

    /** weight unit: 0 kg, 1 lbs (as the account settings store it). */
    public static boolean isMetricUnits() {
        return preferences().getInt(KEY_WEIGHT_UNIT, 0) == 0;
    }

    public boolean usesMetricSystem() {
        return isMetricUnits();
    }

    /** The highest maximum heart rate a user can have. */
    public int getMaxHeartRateLimit() {
        return MAX_HEART_RATE_LIMIT;
    }

    public static final String KEY_HEART_RATE_MAX_SETTING = "user.heart_rate_max_setting";
    public static final String KEY_BIRTH_DATE = "user.birth_date";
    public static final String KEY_DISTANCE_UNIT = "user.distance_unit";

    /** The highest heart rate recorded or set; the estimate until one is stored. */
    public int getMaxHeartRate() {
        return preferences().getInt(KEY_MAX_HEART_RATE, estimateMaxHeartRate(this));
    }

    public void setMaxHeartRate(int maxHeartRate) {
        preferences().edit().putInt(KEY_MAX_HEART_RATE, maxHeartRate).apply();
    }

    /** The maximum heart rate the user entered in the settings (0 when none). */
    public int getHeartRateMaxSetting() {
        return preferences().getInt(KEY_HEART_RATE_MAX_SETTING, 0);
    }

    /** 220 less the user's age (birth date "yyyy-MM-dd"); without a birth date that of a 30-year-old. */
    public static int estimateMaxHeartRate(UserDetails userDetails) {
        String birthDate = preferences().getString(KEY_BIRTH_DATE, null);
        int age = birthDate == null ? 30
                : java.time.Period.between(java.time.LocalDate.parse(birthDate), java.time.LocalDate.now()).getYears();
        return 220 - age;
    }

    public velrato.android.common.data.unit.DistanceUnit getDistanceUnit() {
        return velrato.android.common.data.unit.DistanceUnit.valueOf(
                preferences().getString(KEY_DISTANCE_UNIT, velrato.android.common.data.unit.DistanceUnit.KM.name()));
    }

    public static final String KEY_HAS_FITPOINTS_ACCESS = "user.has_fitpoints_access";

    public velrato.android.common.data.unit.WeightUnit getWeightUnit() {
        return velrato.android.common.data.unit.WeightUnit.values()[preferences().getInt(KEY_WEIGHT_UNIT, 0)];
    }

    /** A guest uses the app without an account. */
    public boolean isGuest() {
        return !isLoggedIn();
    }

    public boolean hasFitpointsAccess() {
        return preferences().getBoolean(KEY_HAS_FITPOINTS_ACCESS, true);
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
