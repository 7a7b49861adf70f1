package velrato.android.common.domain.db.club

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.qrcode.QrCodeProvider
import javax.inject.Inject

/** The user's primary club, as the sign-in keeps it in the preferences ("primary_club.*"). */
class ClubRepository @Inject constructor() {

    class Club(val logoUrl: String?, val customLogoUrl: String?, val qrCodeProvider: QrCodeProvider?)

    /** Null when the user has no primary club. */
    fun getPrimaryClub(): Club? {
        val prefs = VelratoAppBase.prefs
        if (prefs.sharedPreferences.getLong("primary_club.id", 0L) <= 0L) return null
        return Club(
            prefs.getString("primary_club.logo_url"),
            prefs.getString("primary_club.custom_logo_url"),
            prefs.getString("primary_club.qr_code_provider")?.let { QrCodeProvider.fromName(it) }
        )
    }
}
