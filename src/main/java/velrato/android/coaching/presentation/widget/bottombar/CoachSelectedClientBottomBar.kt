package velrato.android.coaching.presentation.widget.bottombar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The bar under a coach's screens that names the client the coach acts for. */
class CoachSelectedClientBottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs)
