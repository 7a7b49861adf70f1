/*
 * Loads the current club once at creation and keeps it in the screen state. When a help option is
 * chosen, it builds a plain-text block of club, user, app and device details. It passes that
 * block, with a subject and a recipient, to the external action handler to compose an email.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.help

import android.os.Build
import androidx.lifecycle.viewModelScope
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.Locale

class SettingsHelpViewModel(
    state: SettingsHelpState,
    private val clubRepository: ClubRepository,
    private val userDetails: UserDetails,
    private val resourceRetriever: ResourceRetriever,
    private val externalActionHandler: ExternalActionHandler,
    private val appName: String,
) : BaseViewModel<SettingsHelpState>(
    MutableStateFlow(
        state
    )
) {

    init {
        // Loading is flagged before the fetch starts, so the first state the screen sees shows the
        // loader.
        updateState(stateFlow.value.copy(isLoading = true))

        viewModelScope.launch(Dispatchers.IO) {
            // The club is awaited on the IO dispatcher, and storing it clears isLoading in the
            // same copy.
            val club = RxJavaExtensionsUtils.await(clubRepository.getCurrentClub())
            updateState(stateFlow.value.copy(club = club, isLoading = false))
        }

    }

    fun buildDebugInfo(): String {
        var debugInfo = ""

        // Club lines come from state, so a call made before the fetch finishes, or with no club,
        // takes the fallback branch.
        stateFlow.value.club?.let {
            debugInfo += "Club name: ${it.name}\n"
            debugInfo += "Club id: ${it.id}\n"
        } ?: run {
            // No club retrieved.
            debugInfo += "Club name: Brightgym\n"
            debugInfo += "Club id: 1\n"
        }

        val userName: String = userDetails.getFirstName()
        // A blank first name or a lone "-" is written as "Name: -" with no last name; for example,
        // "  " gives "Name: -".
        if (userName.trim().isNotEmpty() && "-" != userName) {
            debugInfo += "Name: " + userName + " " + userDetails.getLastName() + "\n"
        } else {
            debugInfo += "Name: -\n"
        }
        debugInfo += "User id: ${userDetails.getUserId()}\n"
        debugInfo += "User email: ${userDetails.getEmail()}\n"

        debugInfo += "App name: ${resourceRetriever.getString(R.string.app_name)}\n"

        val velratoBaseApp = VelratoAppBase.Companion.precomponent()
        val appVersion = velratoBaseApp.getAppVersion()
        debugInfo += "App version: $appVersion\n"

        val androidVersion = Build.VERSION.RELEASE
        debugInfo += "System version: $androidVersion\n"

        val deviceModel = Build.MODEL
        debugInfo += "Device: $deviceModel\n"

        // A rule and four newlines close the block, so anything below it in the email body starts
        // after blank lines.
        debugInfo += "_____________________________"
        debugInfo += "\n\n\n\n"

        return debugInfo
    }


    fun sendFeedbackEmail(isBug: Boolean) {
        var subject = "Android "
        // With isBug true and an app name of X, the subject reads "Android X app bug"; false gives
        // "Android X app feature request".
        subject += resourceRetriever.getString(R.string.app_name) + " app "

        if (isBug) {
            subject += "bug"
        } else {
            subject += "feature request"
        }

        // Users with a custom support address get it from resources. Otherwise the default
        // locale's language code picks a regional address, and any code not in the map, such as
        // "it", gets the international one.
        val language = Locale.getDefault().language
        val recipient: String = if (userDetails.hasCustomSupportEmail()) {
            resourceRetriever.getString(R.string.customer_support_intercom_email)
        } else {
            mapOf(
                "nl" to "consumer-support-benelux@company.example",
                "de" to "consumer-support-dach@company.example",
                "fr" to "consumer-support-fr@company.example",
                "es" to "consumer-support-es@company.example",
                "en" to "consumer-support-en@company.example"
            )[language]
                ?: "consumer-support-international@company.example"
        }

        val body = buildDebugInfo()

        externalActionHandler.sendEmail(recipient, subject, body)
    }
}
