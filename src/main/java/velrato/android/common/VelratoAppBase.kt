/*
 * Application subclass whose onCreate opens the two preference files, creates the database,
 * initializes the common injector and registers each feature's component factories. It then
 * publishes itself as the static instance and, for a signed-in user, starts the sync. Every static
 * accessor goes through instance, so each one throws until onCreate has assigned it. The sync runs
 * in a coroutine on the IO dispatcher, and its Job is kept in sync.
 */
package velrato.android.common

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import androidx.work.Configuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import velrato.android.club_memberships.injection.component.registerClubMembershipsComponents
import velrato.android.common.data.db.AppDatabase
import velrato.android.common.domain.UserDetails
import velrato.android.common.injection.CommonInjector
import velrato.android.features.notifications.injection.registerNotificationComponents
import velrato.android.features.fitpoints.injection.registerFitpointsComponents
import velrato.android.features.habits.injection.component.registerHabitComponents
import velrato.android.features.heartrate.injection.registerHeartRateComponents
import velrato.android.features.progress.injection.registerProgressComponents
import velrato.android.features.vod.injection.component.registerVideoWorkoutComponents
import velrato.android.qr_code_check_in.injection.component.registerQrCodeCheckInComponents
import velrato.android.virtuagym.presentation.screen.workout.injection.registerWorkoutComponents
import velrato.android.virtuagym.domain.sync.worker.injection.registerTrainingComponents
import velrato.android.virtuagym.data.injection.social.registerSocialComponents
import velrato.android.virtuagym.domain.sync.AppSync

/**
 * The app's Application: creates the preferences that the code reads under several names
 * (prefs, prefs(), getPrefs(), preferences, getPreferences(), getInstance().sharedPreferences), the sync
 * timestamps (syncPrefs()) and the database, and starts the sync of a signed-in user's data; WorkManager
 * starts with it on first use.
 */
open class VelratoAppBase : Application(), Configuration.Provider {

    /**
     * Assigned once in onCreate, and reading this or the other lateinit fields earlier throws.
     */
    lateinit var appPreferences: AppPreferences
        private set

    lateinit var syncPreferences: SyncPreferences
        private set

    lateinit var database: AppDatabase
        private set

    /** The app's sync last started, while it runs and after. */
    var sync: Job? = null
        private set

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    val sharedPreferences: SharedPreferences
        get() = appPreferences.sharedPreferences

    /**
     * The infix and binds tighter than !=, so this tests (flags and FLAG_DEBUGGABLE) != 0, which
     * is true only for debuggable builds.
     */
    val isDevMode: Boolean
        get() = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    val isActAsAppleTestAccountEnabled: Boolean
        get() = sharedPreferences.getBoolean("dev.act_as_apple_test_account", false)

    override fun onCreate() {
        super.onCreate()
        // Settings and sync timestamps live in separate private files, so clearing one leaves the
        // other.
        appPreferences = AppPreferences(getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE))
        syncPreferences = SyncPreferences(getSharedPreferences(SYNC_PREFERENCES_NAME, Context.MODE_PRIVATE))
        database = AppDatabase(this)
        CommonInjector.init(this)
        registerNotificationComponents()
        registerClubMembershipsComponents()
        registerFitpointsComponents()
        registerQrCodeCheckInComponents()
        registerVideoWorkoutComponents()
        registerWorkoutComponents()
        registerHabitComponents()
        registerProgressComponents()
        registerHeartRateComponents()
        registerTrainingComponents()
        registerSocialComponents()
        // instance is set only after the registrations, so the static accessors can't be used
        // while they run.
        instance = this
        // Without a signed-in user, no sync is started here.
        if (UserDetails().isLoggedIn) startSync()
    }

    /**
     * Each call launches a new job in a fresh IO scope and stores it in sync, and an earlier job
     * is not cancelled.
     */
    fun startSync(): Job = CoroutineScope(Dispatchers.IO).launch { AppSync.run(this@VelratoAppBase) }.also { sync = it }

    /**
     * Empty when the package has no versionName.
     */
    fun getAppVersion(): String = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

    companion object {
        const val PREFERENCES_NAME = "velrato_preferences"
        const val SYNC_PREFERENCES_NAME = "velrato_sync"

        /**
         * The JvmName annotations give the property getters their own JVM names, so they don't
         * clash with getInstance(), getPrefs() and getPreferences(), which have the same
         * signatures.
         */
        @get:JvmName("instanceProperty")
        lateinit var instance: VelratoAppBase
            private set

        fun getInstance(): VelratoAppBase = instance

        fun precomponent(): VelratoAppBase = instance

        @get:JvmName("prefsProperty")
        val prefs: AppPreferences
            get() = instance.appPreferences

        fun prefs(): AppPreferences = prefs

        fun getPrefs(): AppPreferences = prefs

        @get:JvmName("preferencesProperty")
        val preferences: AppPreferences
            get() = prefs

        fun getPreferences(): AppPreferences = prefs

        /**
         * Like the other accessors, this is valid only once onCreate has set instance.
         */
        fun syncPrefs(): SyncPreferences = instance.syncPreferences
    }
}
