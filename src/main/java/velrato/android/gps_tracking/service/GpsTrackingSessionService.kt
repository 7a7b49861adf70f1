package velrato.android.gps_tracking.service

import kotlinx.coroutines.flow.MutableStateFlow

/** Holds the state of the GPS recording that runs while the tracker screen may be closed. */
class GpsTrackingSessionService {

    class SessionState(val isOngoing: Boolean)

    companion object {
        val sessionState = MutableStateFlow(SessionState(false))
    }
}
