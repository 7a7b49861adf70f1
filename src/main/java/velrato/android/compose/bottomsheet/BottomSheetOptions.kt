package velrato.android.compose.bottomsheet

/** An option of an options sheet: its label, its icon and whether it is drawn as a warning (e.g. delete). */
interface BottomSheetOptions {
    fun optionNameResId(): Int

    fun optionImageResId(): Int

    fun isWarning(): Boolean
}
