package velrato.android.common.domain.db.club

import rx.Single
import velrato.android.common.AppPreferences
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.qrcode.QrCodeProvider
import velrato.android.common.domain.model.club.Club
import javax.inject.Inject

/**
 * The user's clubs as the sign-in stores them in the preferences: the current club is the selected one, else
 * the primary club ("primary_club.*").
 */
class ClubRepository @Inject constructor(private val userDetails: UserDetails, private val prefs: AppPreferences) {

    constructor() : this(UserDetails(), VelratoAppBase.prefs)

    class PrimaryClub(val logoUrl: String?, val customLogoUrl: String?, val qrCodeProvider: QrCodeProvider?)

    /** Emits null when the user is in no club. */
    fun getCurrentClub(): Single<Club?> = Single.fromCallable {
        val prefix = if (userDetails.hasSelectedClub()) "selected_club." else "primary_club."
        userDetails.getClubId().takeIf { it > 0 }?.let { Club(it, prefs.getString(prefix + "name", "")) }
    }

    /** Null when the user has no primary club. */
    fun getPrimaryClub(): PrimaryClub? {
        if (userDetails.getPrimaryClubId() <= 0L) return null
        return PrimaryClub(
            prefs.getString("primary_club.logo_url"),
            prefs.getString("primary_club.custom_logo_url"),
            prefs.getString("primary_club.qr_code_provider")?.let { QrCodeProvider.fromName(it) }
        )
    }
}
