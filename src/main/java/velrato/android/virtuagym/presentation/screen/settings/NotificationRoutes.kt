/*
 * Route strings for the notification settings screens, read through each entry's route property.
 */
package velrato.android.virtuagym.presentation.screen.settings

internal enum class NotificationRoutes(val route: String) {
    OVERVIEW("notifications_overview"),
    SCHEDULE("schedule_notifications"),
    SOCIAL("social_notifications"),
    ACTIVITY("activity_notifications"),
    GOALS("goals")
}
