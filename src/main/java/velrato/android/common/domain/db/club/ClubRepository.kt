package velrato.android.common.domain.db.club

import rx.Single
import velrato.android.common.AppPreferences
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.Club
import javax.inject.Inject

/** The user's clubs as the sign-in stores them: the current club is the selected one, else the primary club. */
class ClubRepository @Inject constructor(private val userDetails: UserDetails, private val prefs: AppPreferences) {

    /** Emits null when the user is in no club. */
    fun getCurrentClub(): Single<Club?> = Single.fromCallable {
        val prefix = if (userDetails.hasSelectedClub()) "selected_club." else "primary_club."
        userDetails.getClubId().takeIf { it > 0 }?.let { Club(it, prefs.getString(prefix + "name", "")) }
    }
}
