// Replacement for the esl library (working, called members only).
package net.ixrerex.esl

/** The outcome of a computation that may have failed. */
sealed interface Result<out T> {
    data class Success<T>(val value: T) : Result<T>
    data class Fail(val cause: Throwable) : Result<Nothing>
}

/** The value, or the failure's cause thrown. */
fun <T> Result<T>.get(): T = when (this) {
    is Result.Success -> value
    is Result.Fail -> throw cause
}

fun <T> Result<T>.orNull(): T? = (this as? Result.Success)?.value

/** Runs [block], turning any exception it throws into a [Result.Fail]. */
inline fun <T> unsafe(block: () -> T): Result<T> =
    try {
        Result.Success(block())
    } catch (e: Exception) {
        Result.Fail(e)
    }
