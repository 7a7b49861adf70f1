/*
 * Holds the notification permission result as a string, together with the user's food app, pro and
 * club flags.
 */
package velrato.android.features.notifications.model

data class NotificationPermissionState(
    val permissionResult: String,
    val isInFoodApp: Boolean,
    val isUserPro: Boolean,
    val isInClub: Boolean
) {
    companion object {
        /**
         * Fallback state with no result recorded and every flag false; "none" is also the result
         * the activity starts with.
         */
        val INVALID = NotificationPermissionState("none", false, false, false)
    }
}
