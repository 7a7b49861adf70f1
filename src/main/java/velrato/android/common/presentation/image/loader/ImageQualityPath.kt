package velrato.android.common.presentation.image.loader

/** The server's image size variants; path is the folder each variant is served from. */
enum class ImageQualityPath(val path: String) {
    PROFILE_PICTURE_THUMB_220_220("thumb/220x220"),
    LEVEL_BADGE_600_600("thumb/600x600"),
    LEVEL_BADGE_30_30("thumb/30x30"),
    IMAGE_1280_720("thumb/1280x720"),
    ACTIVITY_THUMB_180_180("thumb/180x180"),
    ACTIVITY_EQUIPMENT_600_600("thumb/600x600"),
    NOTIFICATION_THUMB_140_140("thumb/140x140"),
    IMAGE_ZOOM_THUMB_1280_1280("thumb/1280x1280"),
    ACTIVITY_STREAM_THUMB_64_64("thumb/64x64"),
}
