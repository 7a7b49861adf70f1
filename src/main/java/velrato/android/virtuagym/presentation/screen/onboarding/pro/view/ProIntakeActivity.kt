package velrato.android.virtuagym.presentation.screen.onboarding.pro.view

import velrato.android.common.presentation.base.BaseActivity

/**
 * The intake for users who are neither pro nor in a club, where the notification permission screen
 * sends them. Its questions are not part of this code.
 */
class ProIntakeActivity : BaseActivity()
