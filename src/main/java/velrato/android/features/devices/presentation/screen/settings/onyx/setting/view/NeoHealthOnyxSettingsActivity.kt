package velrato.android.features.devices.presentation.screen.settings.onyx.setting.view

import velrato.android.common.presentation.base.BaseActivity

/** The settings of the user's NeoHealth Onyx scale. */
class NeoHealthOnyxSettingsActivity : BaseActivity()
