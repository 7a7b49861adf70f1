package velrato.android.virtuagym.presentation.screen.settings

/**
 * The destinations of the settings' own host; each flow but help holds a host of its own routes.
 */
internal enum class FitnessSettingScreenRoutes(val route: String) {
    OVERVIEW("settings_overview"),
    ACCOUNT("account"),
    NOTIFICATIONS("notifications"),
    TRAINING("training"),
    HELP("help")
}
