package velrato.android.activity_core.domain.db.activitydefinition

import javax.inject.Inject

/** Changes stored activity definitions; they are written through InsertActivityDefinitionsListTransaction. */
class ActivityDefinitionDataMapper @Inject constructor()
