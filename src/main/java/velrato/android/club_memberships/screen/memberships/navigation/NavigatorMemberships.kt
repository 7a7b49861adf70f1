/*
 * Holds an Activity that is field-injected after the empty constructor runs.
 */
package velrato.android.club_memberships.screen.memberships.navigation

import android.app.Activity

import javax.inject.Inject

class NavigatorMemberships @Inject constructor() {

    @Inject
    lateinit var activity: Activity
}
