/*
 * An injectable class with no members or state.
 */
package velrato.android.activity_core.domain.db.planinstance

import javax.inject.Inject

class PlanInstanceDataMapper @Inject constructor()
