package velrato.android.virtuagym.presentation.screen.home

import velrato.android.common.presentation.base.BaseActivity

/**
 * The app's home screen, where Navigator.openHome leads. Its content (plans, feed, the limited devices
 * guard) is not part of this code.
 */
class HomeActivity : BaseActivity()
