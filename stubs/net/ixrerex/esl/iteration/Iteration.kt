// Replacement for the esl library (working, called members only).
package net.ixrerex.esl.iteration

object Iterators {
    fun <T> empty(): Iterator<T> = emptyList<T>().iterator()
}

/** Thrown to stop an iteration early; [iterate] swallows it. */
class BreakException : RuntimeException(null, null, false, false)

/** What an [iterate] block can do with the element it is given. */
class IterationScope<T>(@PublishedApi internal val iterator: MutableIterator<T>) {
    /** Removes the current element from the iterated collection. */
    fun remove() = iterator.remove()

    fun stop(): Nothing = throw BreakException()
}

inline fun <T> MutableIterable<T>.iterate(block: IterationScope<T>.(T) -> Unit) {
    val scope = IterationScope(iterator())
    try {
        while (scope.iterator.hasNext())
            scope.block(scope.iterator.next())
    } catch (_: BreakException) {
    }
}
