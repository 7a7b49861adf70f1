package velrato.android.activity_core.trainingsessions.model

/** A pause of a session, in seconds since the session's start; [end] is null while it lasts. */
class TrainingSessionPauseTimeFrame(val start: Long, var end: Long?)
