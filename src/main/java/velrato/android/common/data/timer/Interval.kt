/*
 * Tick lengths for Countdown, in milliseconds; only one second exists.
 */
package velrato.android.common.data.timer

enum class Interval(val millis: Long) {
    SECONDS(1_000),
}
