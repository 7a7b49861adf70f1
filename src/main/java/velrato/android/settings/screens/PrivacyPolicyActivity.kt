/*
 * Reads the URL and title from the launching intent's extras and passes them to the privacy policy
 * screen. A missing extra becomes an empty string, so both values reach the screen non-null.
 */
package velrato.android.settings.screens

import android.os.Bundle
import androidx.activity.compose.setContent
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.theme.FitnessAppTheme

/** Shows the web page of extra_url under the title extra_title. */
class PrivacyPolicyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        setContent {
            FitnessAppTheme { PrivacyPolicyScreen(url, title, primaryColor()) }
        }
    }

    /**
     * Keys that a caller puts on the intent to choose the page and its title.
     */
    companion object {
        const val EXTRA_URL = "extra_url"
        const val EXTRA_TITLE = "extra_title"
    }
}
