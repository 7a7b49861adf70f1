package velrato.android.common.extensions

import kotlinx.coroutines.suspendCancellableCoroutine
import rx.Single
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Waits in a coroutine for the RxJava calls the repositories return. */
object RxJavaExtensionsUtils {

    suspend fun <T> await(single: Single<T>): T = suspendCancellableCoroutine { continuation ->
        val subscription = single.subscribe({ continuation.resume(it) }, { continuation.resumeWithException(it) })
        continuation.invokeOnCancellation { subscription.unsubscribe() }
    }
}
