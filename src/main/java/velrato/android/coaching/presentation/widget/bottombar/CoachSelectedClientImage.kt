package velrato.android.coaching.presentation.widget.bottombar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The selected client's picture, with its badges, on the coach's action button. */
class CoachSelectedClientImage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
