// Replacement for the esl library (working, called members only).
package net.ixrerex.esl.time.duration

import java.util.Date
import kotlin.math.absoluteValue
import kotlin.math.roundToLong
import net.ixrerex.esl.time.TimeUnit

enum class FormatFlag { COMPACT, FULL }

/** A signed length of time, held in milliseconds. */
class Duration private constructor(private val ms: Long) : Comparable<Duration> {
    constructor(length: Double, unit: TimeUnit) : this((length * unit.millis).roundToLong())
    constructor(start: Date, end: Date) : this(end.time - start.time)

    fun toMillis(): Long = ms

    operator fun plus(other: Duration) = Duration(ms + other.ms)
    operator fun minus(other: Duration) = Duration(ms - other.ms)
    operator fun unaryMinus() = Duration(-ms)
    fun abs() = Duration(ms.absoluteValue)

    override fun compareTo(other: Duration) = ms.compareTo(other.ms)
    override fun equals(other: Any?) = other is Duration && other.ms == ms
    override fun hashCode() = ms.hashCode()
    override fun toString() = print(FormatFlag.COMPACT, TimeUnit.MILLISECONDS)

    /**
     * Prints each unit from the largest present down to [unit], the rest cut off:
     * 1h 5m 40s with MINUTES gives "1h 5m" (COMPACT) or "1 hour 5 minutes" (FULL).
     */
    fun print(flag: FormatFlag, unit: TimeUnit): String {
        var rest = ms.absoluteValue
        val parts = TimeUnit.entries.filter { it >= unit }.reversed().mapNotNull { u ->
            val n = rest / u.millis
            rest -= n * u.millis
            if (n == 0L) null else format(n, u, flag)
        }
        if (parts.isEmpty())
            return format(0, unit, flag)
        return (if (ms < 0) "-" else "") + parts.joinToString(" ")
    }

    private fun format(n: Long, u: TimeUnit, flag: FormatFlag) =
        if (flag == FormatFlag.COMPACT) "$n${u.suffix()}" else "$n ${if (n == 1L) u.singular() else u.plural()}"

    companion object {
        private val CLOCK = Regex("""(\d+):(\d{1,2})(?::(\d{1,2}))?""")
        private val PART = Regex("""(\d+(?:\.\d+)?)\s*([a-zA-Z]+)""")
        private val SEPARATORS = Regex("""(?:\s|,|\band\b)*""", RegexOption.IGNORE_CASE)

        /**
         * Parses "2 minutes 30 seconds", "2m 30s", "02:30" (m:ss) or "1:02:30" (h:mm:ss); null when
         * the text is anything else.
         */
        operator fun invoke(text: String): Duration? {
            val trimmed = text.trim()
            CLOCK.matchEntire(trimmed)?.let { m ->
                val numbers = m.groupValues.drop(1).filter { it.isNotEmpty() }.map { it.toLong() }
                val (h, min, s) = if (numbers.size == 3) numbers else listOf(0L) + numbers
                return Duration(((h * 60 + min) * 60 + s) * 1000)
            }
            var sum = 0L
            var last = 0
            for (m in PART.findAll(trimmed)) {
                if (!SEPARATORS.matches(trimmed.substring(last, m.range.first)))
                    return null
                val unit = TimeUnit.of(m.groupValues[2]) ?: return null
                sum += Duration(m.groupValues[1].toDouble(), unit).ms
                last = m.range.last + 1
            }
            return if (last == 0 || !SEPARATORS.matches(trimmed.substring(last))) null else Duration(sum)
        }
    }
}

val Int.ms get() = Duration(toDouble(), TimeUnit.MILLISECONDS)
val Int.seconds get() = Duration(toDouble(), TimeUnit.SECONDS)
val Int.minutes get() = Duration(toDouble(), TimeUnit.MINUTES)
val Int.hours get() = Duration(toDouble(), TimeUnit.HOURS)
val Int.days get() = Duration(toDouble(), TimeUnit.DAYS)
val Long.ms get() = Duration(toDouble(), TimeUnit.MILLISECONDS)
val Long.seconds get() = Duration(toDouble(), TimeUnit.SECONDS)
val Double.ms get() = Duration(this, TimeUnit.MILLISECONDS)
val Double.seconds get() = Duration(this, TimeUnit.SECONDS)
val Double.minutes get() = Duration(this, TimeUnit.MINUTES)
val Double.hours get() = Duration(this, TimeUnit.HOURS)
