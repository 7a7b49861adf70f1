package velrato.android.features.vod.presentation.screen.overview.model

/** Which videos an overview lists; [type] is its name in analytics and in the video API. */
enum class VideoWorkoutContentType(val type: String) {
    ON_DEMAND("on_demand"),
    RECORDED_CLASS("recorded_class"),
}
