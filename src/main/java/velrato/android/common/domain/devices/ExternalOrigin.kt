package velrato.android.common.domain.devices

/** Apps and devices that activities are imported from, with the source name the activities keep. */
enum class ExternalOrigin(val source: String) {
    HEALTH_CONNECT("health-connect"),
    HEALTH_CONNECT_STEPS("google-fit-steps"),
}
