package drabetia

import com.elvotro.crazyidiom.R

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.resumeCancellable

/**
 * Starts through the dispatcher, so the coroutine can be cancelled while it waits to be
 * dispatched.
 */
internal fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) =
        runSafely(completion) {
            createCoroutineUnintercepted(completion).intercepted().resumeCancellable(Unit)
        }

/**
 * Use this function to start coroutine in a cancellable way, so that it can be cancelled while waiting to be dispatched.
 */
internal fun <R, T> (suspend (R) -> T).startCoroutineCancellable(receiver: R, completion: Continuation<T>) =
        runSafely(completion) {
            // receiver is passed as the suspend function's argument.
            createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellable(Unit)
        }

/**
 * If creating or starting the coroutine throws, completion receives the error as a failure and the
 * caller does not see it.
 */
private inline fun runSafely(completion: Continuation<*>, block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
    }
}
