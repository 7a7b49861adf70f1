/*
 * Holds the help screen's loading flag and the current club, if loaded.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.help

import velrato.android.common.domain.model.club.Club

data class SettingsHelpState(
    val isLoading: Boolean = false,
    val club: Club? = null,
)
