/*
 * Checks what the settings sync stores and sends. The system settings task runs against the stub
 * backend, and its values are read back from preferences. The user settings interactor is built by
 * hand, and its pending update is compared for two preference states.
 */
package velrato.android.settings

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.common.domain.model.usersettings.UserSettings.UserSettingsOption
import velrato.android.common.domain.model.usersettings.UserSettingsMapper
import velrato.android.common.domain.sync.task.usersettings.UserSettingsSyncInteractor
import velrato.android.networking.startStubBackend

@RunWith(RobolectricTestRunner::class)
class SettingsSyncTest {

    private val prefs get() = VelratoAppBase.prefs

    @Test
    fun `system settings sync stores the backend's settings`() {
        val backend = startStubBackend()
        // The task is taken from the app's dependency component rather than built by hand.
        val task = Injector.getAppComponent().systemSettingsSyncTask()

        runBlocking { task.sync() }
        // The backend is stopped right after the sync, since the checks below read only
        // preferences.
        backend.stop()

        assertTrue(prefs.getBoolean("enable_training_plan_weights"))
        assertEquals(4, prefs.getInt("max_images_in_post"))
        assertEquals(1, prefs.getInt("max_images_in_comment"))
        assertTrue(prefs.getBoolean("enable_emoji_in_community"))
    }

    @Test
    fun `user settings add exercise calories unless switched off and mark only a female avatar`() {
        val interactor = UserSettingsSyncInteractor().apply { userSettingsMapper = UserSettingsMapper(UserDetails()) }
        prefs.putString(UserDetails.KEY_AVATAR_TYPE, AvatarType.FEMALE.name)
        // With no stored choice the exercise calories option is on, and a female avatar gives
        // avatar type 1; single() also requires exactly one updated object.
        assertEquals(
            mapOf(UserSettingsOption.ADD_NUTRITION_EXERCISE_CALORIES to 1, UserSettingsOption.AVATAR_TYPE to 1),
            runBlocking { interactor.getUpdatedObjects() }.single().options
        )

        // Switching the calories option off and choosing a male avatar turns both values to 0.
        prefs.putBoolean("usersettings.nutrition_add_calories_burned", false)
        prefs.putString(UserDetails.KEY_AVATAR_TYPE, AvatarType.MALE.name)
        assertEquals(
            mapOf(UserSettingsOption.ADD_NUTRITION_EXERCISE_CALORIES to 0, UserSettingsOption.AVATAR_TYPE to 0),
            runBlocking { interactor.getUpdatedObjects() }.single().options
        )
    }
}
