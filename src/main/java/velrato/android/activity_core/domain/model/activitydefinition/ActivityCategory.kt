package velrato.android.activity_core.domain.model.activitydefinition

import java.io.Serializable

/** A category of activities (e.g. yoga, strength), as the backend numbers them. */
data class ActivityCategory(val id: Long, val name: String) : Serializable
