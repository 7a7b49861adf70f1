package velrato.android.common.presentation.resource

import android.content.Context
import android.content.res.Resources
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import javax.inject.Inject

/** Reads the app's resources for classes that hold no Context. */
class ResourceRetriever @Inject constructor(private val context: Context) {

    fun getResources(): Resources = context.resources

    fun getQuantityString(@PluralsRes resId: Int, quantity: Int, vararg formatArgs: Any): String =
        context.resources.getQuantityString(resId, quantity, *formatArgs)

    fun getString(@StringRes resId: Int): String = context.getString(resId)

    fun getString(@StringRes resId: Int, vararg formatArgs: Any): String = context.getString(resId, *formatArgs)

    /** The string with its arguments, e.g. a goal. */
    fun text(@StringRes resId: Int, vararg formatArgs: Any): String = getString(resId, *formatArgs)

    /** The string for a count (its first argument), followed by the other arguments. */
    fun quantityText(@StringRes resId: Int, quantity: Int, vararg formatArgs: Any): String = context.getString(resId, quantity, *formatArgs)
}
