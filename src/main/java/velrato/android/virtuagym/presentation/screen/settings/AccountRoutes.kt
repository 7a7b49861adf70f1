/*
 * Names the one route of the account settings' inner host.
 */
package velrato.android.virtuagym.presentation.screen.settings

internal enum class AccountRoutes(val route: String) {
    ACCOUNT_DETAILS("account_details")
}
