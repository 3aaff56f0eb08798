// Replacement for the esl library (working, called members only).
package net.ixrerex.esl.future

import java.util.concurrent.CompletableFuture

/** A future that its subclass settles with [complete] or [raise]. */
abstract class AbstractCompletable<T> : CompletableFuture<T>() {
    protected fun raise(cause: Throwable): Boolean = completeExceptionally(cause)
}
