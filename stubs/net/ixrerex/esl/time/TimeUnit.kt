// Replacement for the esl library (working, called members only).
package net.ixrerex.esl.time

/** Units of time, smallest first; names in text match [plural], [singular], [suffix] or an alias. */
enum class TimeUnit(val millis: Long, private val short: String, private vararg val aliases: String) {
    MILLISECONDS(1, "ms", "milli", "millis"),
    SECONDS(1_000, "s", "sec", "secs"),
    MINUTES(60_000, "m", "min", "mins"),
    HOURS(3_600_000, "h", "hr", "hrs"),
    DAYS(86_400_000, "d"),
    WEEKS(604_800_000, "w");

    fun plural(): String = name.lowercase()
    fun singular(): String = plural().dropLast(1)
    fun suffix(): String = short

    fun matches(text: String): Boolean =
        (sequenceOf(plural(), singular(), short) + aliases).any { it.equals(text, ignoreCase = true) }

    companion object {
        /** The unit named by [text], or null. */
        fun of(text: String): TimeUnit? = entries.firstOrNull { it.matches(text) }
    }
}
