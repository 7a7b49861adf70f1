package velrato.android.common.domain.api.qrcode

/** Who makes a club's check-in QR code, as the club's settings name it. */
enum class QrCodeProvider(val technicalName: String) {
    VIRTUAGYM("virtuagym"),
    RESAMANIA("resamania"),
    PROVISPORT("provisport"),
    ECHINO("echino"),
    EXTERNAL("external");

    companion object {
        val default = VIRTUAGYM

        fun fromName(name: String?): QrCodeProvider = entries.firstOrNull { it.technicalName == name } ?: default
    }
}
