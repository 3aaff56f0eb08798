// Replacement for the esl library (working, called members only).
package net.ixrerex.esl.scheduling.api

import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import net.ixrerex.esl.scheduling.Scheduler
import net.ixrerex.esl.time.duration.Duration

/** A block waiting to be scheduled. */
class Schedulable(private val block: () -> Unit) {
    /** Runs the block once, [d] from now. */
    fun after(d: Duration): ScheduledFuture<*> =
        Scheduler.executor.schedule(Scheduler.guard("schedule", block), d.toMillis(), TimeUnit.MILLISECONDS)
}

fun schedule(block: () -> Unit) = Schedulable(block)
