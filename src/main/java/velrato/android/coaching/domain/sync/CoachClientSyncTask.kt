package velrato.android.coaching.domain.sync

/** A sync task that pulls one coach client's data rather than the user's own. */
interface CoachClientSyncTask
