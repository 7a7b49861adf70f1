package velrato.android.common.presentation.widget.bottomsheet

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialog

/** A dialog that sits at the bottom of the screen over the full width, like a bottom sheet. */
class CustomBottomSheetDialog(context: Context, @StyleRes theme: Int) : AppCompatDialog(context, theme) {

    private var blurBack = false

    /** Dims (and, where the system can, blurs) the screen behind the sheet. */
    fun useBlurBackStyling() {
        blurBack = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            if (blurBack) {
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setDimAmount(BLUR_BACK_DIM)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
                    attributes = attributes.apply { blurBehindRadius = BLUR_BACK_RADIUS }
                }
            }
        }
    }

    private companion object {
        const val BLUR_BACK_DIM = 0.6f
        const val BLUR_BACK_RADIUS = 40
    }
}
