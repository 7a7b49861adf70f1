package velrato.android.qr_code_check_in.model

/** An external provider's QR code and the moment (in seconds) until which it is valid. */
data class QrCodeResponse(
    val qr_code: String?,
    val valid_until_timestamp: Long?
)
