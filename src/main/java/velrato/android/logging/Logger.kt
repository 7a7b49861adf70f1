package velrato.android.logging

import android.util.Log

/** The app's log: messages and errors go to Android's log under the app's tag. */
object Logger {
    private const val TAG = "Velrato"

    fun log(message: String, tag: String = TAG) {
        Log.i(tag, message)
    }

    fun logMessage(message: String) = log(message)

    fun info(message: String) = log(message)

    fun logDebug(message: String) {
        Log.d(TAG, message)
    }

    fun logError(throwable: Throwable?) {
        Log.e(TAG, throwable?.message ?: "error", throwable)
    }

    fun logException(throwable: Throwable?) {
        Log.e(TAG, throwable?.message ?: "exception", throwable)
    }
}
