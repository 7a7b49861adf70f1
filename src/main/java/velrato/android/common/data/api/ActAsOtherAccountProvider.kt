/*
 * Supplies the networking layer with its act-as-another-account settings. The target user id comes
 * from the injected dev settings model, while the test-account flag, club id and dev toggle come
 * from the app singleton and its shared preferences. Both properties are injected after
 * construction, so getActAsUserId and getErrorMessage need injection to have run first.
 */
package velrato.android.common.data.api

import velrato.android.common.VelratoAppBase
import velrato.android.common.R
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel
import velrato.android.networking.api.auth.IActAsOtherAccountProvider
import javax.inject.Inject

class ActAsOtherAccountProvider @Inject constructor() : IActAsOtherAccountProvider {

    // property injection
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var devSettingsModel: DevSettingsModel

    override fun getActAsUserId(): Long {
        // Falls back to 0 when no act-as id is set.
        return devSettingsModel.actAsUserId?.toLong() ?: 0L
    }

    override fun isActAsAppleTestAccountEnabled(): Boolean {
        return VelratoAppBase.getInstance().isActAsAppleTestAccountEnabled
    }

    override fun getAppleTestAccountClubId(): Long {
        return VelratoAppBase.getInstance().sharedPreferences.getLong("test_account_club_id", -1)
    }

    override fun isActAsOtherAccountEnabled(): Boolean {
        // Either the test-account flag or the dev.act_as_user preference, which defaults to false,
        // switches act-as on.
        return isActAsAppleTestAccountEnabled() || VelratoAppBase.getInstance().sharedPreferences.getBoolean("dev.act_as_user", false)
    }

    override fun getErrorMessage(): String {
        return resourceRetriever.getString(R.string.error_act_as_not_allowed_here)
    }
}
