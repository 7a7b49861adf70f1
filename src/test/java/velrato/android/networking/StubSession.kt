package velrato.android.networking

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.testing.WorkManagerTestInitHelper
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.backend.StubBackend
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.launcher.restartComposeDispatch
import velrato.android.networking.api.ApiResourcesMicroservices

/**
 * Starts the stubs/ backend, points the app's base URL setting at it and puts its account in the preferences,
 * as a sign-in leaves it. The device is online: its active network has internet. Compose's main dispatcher is freed
 * of what an earlier test left queued.
 */
fun startStubBackend(): StubBackend = StubBackend.start().also { backend ->
    restartComposeDispatch()
    setOnline(true)
    System.setProperty(ApiResourcesMicroservices.BACKEND_URL_PROPERTY, backend.url)
    VelratoAppBase.getInstance().sharedPreferences.edit()
        .putInt(UserDetails.KEY_USER_ID, StubBackend.USER_ID)
        .putString(UserDetails.KEY_EMAIL, StubBackend.EMAIL)
        .putString(UserDetails.KEY_FIRST_NAME, StubBackend.FIRST_NAME)
        .putString(UserDetails.KEY_LAST_NAME, StubBackend.LAST_NAME)
        .putString(UserCredentialsProvider.KEY_PASSWORD, StubBackend.PASSWORD)
        .putLong(UserDetails.KEY_PRIMARY_CLUB_ID, StubBackend.CLUB_ID)
        .putString("primary_club.name", StubBackend.CLUB_NAME)
        .putLong(UserDetails.KEY_MEMBER_ID, StubBackend.MEMBER_ID)
        .putBoolean(UserDetails.KEY_HABITS_AVAILABLE, true)
        .putBoolean(ClubFeatures.KEY_HABITS, true)
        .apply()
}

/** Gives the device's active network internet access, or takes it away. */
fun setOnline(online: Boolean) {
    val manager = VelratoAppBase.getInstance().getSystemService(ConnectivityManager::class.java)!!
    val capabilities = ShadowNetworkCapabilities.newInstance()
    if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
}

/** Runs the app's sync of the signed-in account as the app starts it, WorkManager running the sync workers at once. */
fun syncApp() = VelratoAppBase.getInstance().let { app ->
    WorkManagerTestInitHelper.initializeTestWorkManager(app)
    runBlocking { app.startSync().join() }
}
