package velrato.android.qr_code_check_in.presentation.screen.model

import velrato.android.qr_code_check_in.model.EchinoInformationJsonModel

/** Echino's QR content and when it expires (seconds), or the error to show. */
data class EchinoQrData(
    val validUntil: Long? = null,
    val information: EchinoInformationJsonModel? = null,
    val errorMessage: String? = null
)

/** Resamania's identificator, the badge number that signs the code and the code's size, or the error to show. */
data class ResamaniaQrData(
    val identificator: String? = null,
    val badgeNumber: String? = null,
    val qrCodeSize: Int? = null,
    val errorMessage: String? = null
)

/** The member's Provisport data, or the error to show. */
data class ProvisportQrData(
    val useGeolocation: Boolean? = null,
    val tagX: String? = null,
    val externalMemberId: String? = null,
    val externalClubId: Int? = null,
    val externalSuperclubId: Int? = null,
    val errorMessage: String? = null
)

class ProvisportException(message: String) : Exception(message)

class ResamaniaException(message: String) : Exception(message)
