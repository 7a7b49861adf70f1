package velrato.android.common.data.analytics

/** The parameters sent along with a tracked screen or event. */
enum class AnalyticsParameterEvent(val key: String) {
    CONTENT_TYPE("content_type"),
    CONTENT_NAME("content_name"),
    CONTENT_ID("content_id"),
    FILTER_TYPE("filter_type"),
    POSITION("position"),
    METHOD("method"),
    SOURCE("source"),
}
