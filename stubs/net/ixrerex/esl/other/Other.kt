// Replacement for the esl library (working, called members only).
package net.ixrerex.esl.other

/** Something with a display form. */
interface Printable {
    fun print(): String
}

fun thread(): Thread = Thread.currentThread()
