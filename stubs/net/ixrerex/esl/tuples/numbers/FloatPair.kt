// Replacement for the esl library (working, called members only).
package net.ixrerex.esl.tuples.numbers

data class FloatPair(val first: Float, val second: Float) {
    companion object {
        val ZERO = FloatPair(0f, 0f)
    }
}
