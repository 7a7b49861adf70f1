package velrato.android.common.domain.sync.worker

import javax.inject.Inject

/** Starts the app's sync work; the profile hands it on. */
class SyncWorkerManager @Inject constructor()
