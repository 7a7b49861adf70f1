/*
 * Supplies the user settings that the syncable-object base receives as updated objects, and keeps
 * their last sync time. getUpdatedObjects builds one settings object from two local values, each
 * turned into 1 or 0: the exercise-calories flag from preferences and the avatar type from the
 * mapper's user details. The timestamp methods read and write one preferences entry keyed by the
 * user-settings option key.
 */
package velrato.android.common.domain.sync.task.usersettings

import velrato.android.activity_core.domain.sync.activitydefinition.SyncHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.common.domain.model.usersettings.UserSettingsBuilder
import velrato.android.common.domain.model.usersettings.UserSettingsMapper
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.base.SyncableObjectInteractor

import javax.inject.Inject

class UserSettingsSyncInteractor @Inject constructor() : SyncableObjectInteractor<UserSettings>() {

    @Inject
    lateinit var userSettingsMapper: UserSettingsMapper

    public override suspend fun getUpdatedObjects(): List<UserSettings> {
        val userDetails = userSettingsMapper.userDetails
        // Defaults to true when the preference has never been set, which gives the stored option a
        // value of 1.
        val nutritionAddExerciseCaloriesOption = SyncHelpers.getBoolean(
            VelratoAppBase,
            "usersettings.nutrition_add_calories_burned",
            true
        )
        val nutritionAddExerciseCaloriesOptionInt = if (nutritionAddExerciseCaloriesOption) 1 else 0

        // Only FEMALE maps to 1, and every other avatar type value becomes 0.
        val avatarTypeOption = if (userDetails.getAvatarType() == AvatarType.FEMALE) 1 else 0

        val userSettingsBuilder = UserSettingsBuilder()
        userSettingsBuilder.put(
            UserSettings.UserSettingsOption.ADD_NUTRITION_EXERCISE_CALORIES,
            nutritionAddExerciseCaloriesOptionInt
        )
        userSettingsBuilder.put(
            UserSettings.UserSettingsOption.AVATAR_TYPE,
            avatarTypeOption
        )
        // The list always holds exactly one item built fresh from current local values, and the
        // last sync timestamp is never consulted here.
        return listOf(UserSettings(userSettingsBuilder.options))
    }

    /**
     * The type argument is ignored, so one timestamp covers all user settings.
     */
    public override fun getLastSyncTimestamp(type: Long?): Long =
        VelratoAppBase.syncPrefs().getTimestamp(CommonSyncTimestampTracker.Options.USER_SETTINGS.key)

    public override fun setLastSyncTimestamp(timestamp: Long, type: Long?) {
        VelratoAppBase.syncPrefs().setTimestamp(timestamp, CommonSyncTimestampTracker.Options.USER_SETTINGS.key)
    }
}
