package velrato.android.common.extensions

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/** Runs block with the styled attributes that attrs gives for styleable, and recycles them. */
fun AttributeSet.applyStyledAttributes(context: Context, styleable: IntArray, block: (TypedArray) -> Unit) {
    val typedArray = context.obtainStyledAttributes(this, styleable)
    try {
        block(typedArray)
    } finally {
        typedArray.recycle()
    }
}

/** The string with each {name} placeholder replaced by its value from args. */
fun Resources.getStringWithArgs(id: Int, args: Map<String, String>): String = getStringWithPlaceholders(id, args)

/** A string resource with each {name} placeholder replaced by its value from args. */
@Composable
fun formattedStringResource(id: Int, args: Map<String, String>): String =
    LocalContext.current.resources.getStringWithPlaceholders(id, args)
