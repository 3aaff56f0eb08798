// Replacement for the esl library (working, called members only).
package net.ixrerex.esl.time.extensions

import java.util.Date
import net.ixrerex.esl.time.duration.Duration

operator fun Date.plus(d: Duration): Date = Date(time + d.toMillis())
operator fun Date.minus(d: Duration): Date = Date(time - d.toMillis())

/** The time from [other] to this date. */
operator fun Date.minus(other: Date): Duration = Duration(other, this)

/** The time from [date] until now. */
fun timeSince(date: Date): Duration = Duration(date, Date())

@JvmName("timeSinceOf")
fun Date.timeSince(): Duration = timeSince(this)
