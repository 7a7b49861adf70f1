package velrato.android.virtuagym.presentation.screen.settings.screen.notifications

import androidx.annotation.StringRes
import androidx.core.app.NotificationManagerCompat
import velrato.android.common.AppPreferences
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.virtuagym.R
import kotlinx.coroutines.flow.MutableStateFlow

/** The kinds of notifications a user can switch off one by one, by the settings row that lists them. */
enum class NotificationType(@StringRes val titleResId: Int) {
    INCOME_PAYMENTS(R.string.notifications_income_payments),
    INCOME_INVOICES(R.string.notifications_income_invoices),
    CALENDAR_REMINDERS(R.string.notifications_calendar_reminders),
    CALENDAR_CHANGES(R.string.notifications_calendar_changes),
    COMMUNITY_LIKES(R.string.notifications_community_likes),
    COMMUNITY_COMMENTS(R.string.notifications_community_comments),
    MARKETING_NEWS(R.string.notifications_marketing_news),
}

/**
 * The categories the user's account offers (income for coaches, calendars for club members, community
 * when the club has it) and the user's choices, which are kept when a notification screen is left.
 */
data class FitnessSettingsNotificationState(
    val hasNotificationPermission: Boolean = false,
    val notificationsEnabled: Boolean = true,
    val isIncomeEnabled: Boolean = false,
    val isCalendarEnabled: Boolean = false,
    val isSecondCalendarEnabled: Boolean = false,
    val isCommunityEnabled: Boolean = false,
    val enabledTypes: Set<NotificationType> = emptySet(),
)

/** Shared by the notification overview and the category screens. */
class FitnessSettingsNotificationViewModel(
    private val prefs: AppPreferences,
    userDetails: UserDetails,
    private val notificationManager: NotificationManagerCompat,
    private val externalActionHandler: ExternalActionHandler,
) : BaseViewModel<FitnessSettingsNotificationState>(
    MutableStateFlow(
        FitnessSettingsNotificationState(
            hasNotificationPermission = notificationManager.areNotificationsEnabled(),
            notificationsEnabled = prefs.getBoolean(KEY_ENABLED, true),
            isIncomeEnabled = userDetails.isCoach(),
            isCalendarEnabled = userDetails.isInClub(),
            isSecondCalendarEnabled = prefs.getBoolean("feature.enable_flexible_schedule"),
            isCommunityEnabled = prefs.getBoolean("feature.enable_community", true),
            enabledTypes = NotificationType.entries.filter { prefs.getBoolean(key(it), true) }.toSet(),
        )
    )
) {

    /** The user may have allowed or blocked notifications in the system settings meanwhile. */
    fun onResume() {
        updateState(currentState.copy(hasNotificationPermission = notificationManager.areNotificationsEnabled()))
    }

    fun onPause() {
        prefs.putBoolean(KEY_ENABLED, currentState.notificationsEnabled)
        NotificationType.entries.forEach { prefs.putBoolean(key(it), it in currentState.enabledTypes) }
    }

    fun toggleNotifications(enabled: Boolean) {
        updateState(currentState.copy(notificationsEnabled = enabled))
    }

    fun toggleNotificationType(type: NotificationType, enabled: Boolean) {
        val types = if (enabled) currentState.enabledTypes + type else currentState.enabledTypes - type
        updateState(currentState.copy(enabledTypes = types))
    }

    /** Notifications are blocked for the app: the system settings are where they are allowed. */
    fun enableNotifications() = externalActionHandler.openNotificationSettings()

    companion object {
        const val KEY_ENABLED = "notifications.enabled"

        fun key(type: NotificationType) = "notifications." + type.name.lowercase()
    }
}
