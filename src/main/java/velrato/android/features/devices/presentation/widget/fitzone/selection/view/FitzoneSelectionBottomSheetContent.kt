package velrato.android.features.devices.presentation.widget.fitzone.selection.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The sheet's content where the user picks the Fitzone to connect to. */
class FitzoneSelectionBottomSheetContent(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
