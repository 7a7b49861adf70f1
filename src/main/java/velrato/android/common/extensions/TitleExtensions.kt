package velrato.android.common.extensions

import java.util.Locale

/** The text as a card title: its first letter upper case. */
fun String.formatAsTitle(): String = replaceFirstChar { it.titlecase(Locale.getDefault()) }
