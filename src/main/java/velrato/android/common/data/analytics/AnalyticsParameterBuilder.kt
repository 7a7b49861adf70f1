package velrato.android.common.data.analytics

/** Collects the parameters of a tracked screen or event, starting from [initial] when given. */
class AnalyticsParameterBuilder(initial: Map<String, String>?) {

    val parameters: MutableMap<String, String> = initial.orEmpty().toMutableMap()

    fun add(parameter: AnalyticsParameterEvent, value: String) = apply { parameters[parameter.key] = value }
}
