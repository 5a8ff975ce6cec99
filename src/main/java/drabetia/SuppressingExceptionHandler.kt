@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package drabetia

import kotlin.internal.PlatformImplementations

/**
 * Platform implementation that does not record suppressed exceptions.
 */
open class SuppressingExceptionHandler : PlatformImplementations() {

    /**
     * The empty body drops suppressed exceptions instead of attaching them to cause.
     */
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
    }
}
