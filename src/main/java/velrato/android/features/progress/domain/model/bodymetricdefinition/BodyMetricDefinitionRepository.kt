/*
 * Maps the backend's definitions into BodyMetricDefinition objects keyed by type.
 */
package velrato.android.features.progress.domain.model.bodymetricdefinition

import velrato.android.features.progress.data.BodyMetricApiClient
import javax.inject.Inject

/** The body metric definitions, fetched once from the backend and then kept. */
class BodyMetricDefinitionRepository @Inject constructor(private val apiClient: BodyMetricApiClient) {

    /**
     * Stays null until the first lookup. Each instance keeps its own map, so separately built
     * repositories fetch separately.
     */
    private var definitions: Map<String, BodyMetricDefinition>? = null

    suspend fun getBodyMetricDefinition(type: String): BodyMetricDefinition? {
        // A failing fetch throws before `also`, leaving the cache null, so the next call tries
        // again. An unknown type gives null without a refetch.
        val all = definitions ?: apiClient.getDefinitions()
            .associate { it.type to BodyMetricDefinition(it.type, it.name, it.unit, it.is_enabled, it.max_value) }
            .also { definitions = it }
        return all[type]
    }
}
