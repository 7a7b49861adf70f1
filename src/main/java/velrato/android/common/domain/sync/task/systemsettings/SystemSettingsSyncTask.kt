/*
 * Downloads the server's system settings and stores each one in the app preferences under a fixed
 * key. sync gets the system-settings client from the shared Retrofit client, fetches the settings,
 * maps the response's result into a settings model, then writes five preference values. Both
 * lateinit fields must be injected before sync is called.
 */
package velrato.android.common.domain.sync.task.systemsettings

import velrato.android.activity_core.domain.sync.activitydefinition.SyncHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.api.systemsettings.client.SystemSettingsApiClient
import velrato.android.common.domain.api.systemsettings.mapper.SystemSettingsMapper
import velrato.android.logging.Logger

import javax.inject.Inject

class SystemSettingsSyncTask @Inject constructor() {

    @Inject
    lateinit var apiClient: RetrofitApiClient

    @Inject
    lateinit var systemSettingsMapper: SystemSettingsMapper

    suspend fun sync() {
        try {
            Logger.log("Run System settings sync task")
            // The cast expects the held client to be a SystemSettingsApiClient, and any other type
            // throws a ClassCastException that the catch below logs and rethrows.
            val systemSettingsApiClient = apiClient.systemSettingsClient.value as SystemSettingsApiClient
            val response = systemSettingsApiClient.getSystemSettings()
            // With no body nothing is written, but the finished message is still logged.
            response.body()?.let { responseBody ->
                val systemSettings = systemSettingsMapper.fromJsonModel(responseBody.result)
                // Missing values fall back to defaults: features off, one image per post and none
                // per comment.
                VelratoAppBase.prefs().putBoolean("enable_training_plan_weights", systemSettings.enableTrainingPlanWeights ?: false)
                VelratoAppBase.prefs().putInt(systemSettings.maxImagesInPost ?: 1, "max_images_in_post")
                VelratoAppBase.prefs().putInt(systemSettings.maxImagesInComment ?: 0, "max_images_in_comment")
                VelratoAppBase.prefs().putBoolean("enable_emoji_in_community", systemSettings.enableEmojiInCommunity ?: false)
                VelratoAppBase.prefs().putBoolean("enable_waiting_list_in_flexible_schedule", systemSettings.enableWaitingListInFlexibleSchedule ?: false)
            }
            Logger.log("System settings sync finished")
        } catch (e: Exception) {
            SyncHelpers.logError("System settings sync task -- FAILED")
            throw e
        }
    }
}
