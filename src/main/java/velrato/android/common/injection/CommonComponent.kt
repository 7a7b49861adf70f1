/*
 * Holds the app-wide objects built from the application context given at start; each is created
 * lazily on first access, then reused.
 */
package velrato.android.common.injection

import android.content.Context
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.resource.ResourceRetriever

/** The app-wide objects that the areas' components hand to their Factories and MembersInjectors. */
class CommonComponent(val context: Context) {
    val userDetails by lazy { UserDetails() }
    val dateFormatter by lazy { DateFormatter() }
    val analyticsInteractor by lazy { AnalyticsInteractor() }
    /**
     * Only networkDetector and resourceRetriever take this component's context.
     */
    val networkDetector by lazy { NetworkDetector(context) }
    val resourceRetriever by lazy { ResourceRetriever(context) }
    /**
     * Built on first access with four new provider instances, which other objects here do not
     * reuse.
     */
    val retrofitApiClient by lazy {
        RetrofitApiClient(ActAsOtherAccountProvider(), UserCredentialsProvider(), CertificateTransparencyProvider(), AppInformationProvider())
    }
}
