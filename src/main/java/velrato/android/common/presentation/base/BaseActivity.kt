package velrato.android.common.presentation.base

import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowCompat
import velrato.android.common.presentation.navigation.ActivityFinisher

/** Base of the app's screens: system bar styles, a toolbar's back arrow and finishing with an animation. */
open class BaseActivity : AppCompatActivity() {

    /** Status bar colour and icon shade, and navigation bar style of a screen. */
    enum class SystemUiDisplayOptions(val statusBarColor: Int, val lightStatusBar: Boolean) {
        WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV(Color.WHITE, true),
        DARK_TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV(Color.TRANSPARENT, false),
        LIGHT_TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV(Color.TRANSPARENT, true),
    }

    fun setSystemUI(options: SystemUiDisplayOptions) {
        window.statusBarColor = options.statusBarColor
        window.navigationBarColor = Color.TRANSPARENT
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = options.lightStatusBar
            isAppearanceLightNavigationBars = true
        }
    }

    fun displayBackArrow(toolbar: Toolbar) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    fun finish(animation: ActivityFinisher.FinishAnimation) {
        ActivityFinisher.finish(this, animation)
    }
}
