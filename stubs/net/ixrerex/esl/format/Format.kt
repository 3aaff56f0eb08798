// Replacement for the esl library (working, called members only).
package net.ixrerex.esl.format

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs

private val SUFFIXES = listOf(1e12 to "T", 1e9 to "B", 1e6 to "M", 1e3 to "k")

/** Abbreviates to at most three significant digits, cutting the rest: 1234567 -> "1.23M", 999 -> "999". */
fun Double.truncate(): String {
    val (div, suffix) = SUFFIXES.firstOrNull { abs(this) >= it.first } ?: (1.0 to "")
    val value = this / div
    val scale = if (abs(value) >= 100) 0 else if (abs(value) >= 10) 1 else 2
    return BigDecimal.valueOf(value).setScale(scale, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + suffix
}

fun Long.truncate(): String = toDouble().truncate()

fun Int.truncate(): String = toDouble().truncate()
