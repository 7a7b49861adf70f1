/*
 * Holds the text loop interval of 2000 milliseconds.
 */
package velrato.android.compose.components

internal const val TEXT_LOOP_INTERVAL = 2000L
