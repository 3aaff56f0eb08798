/*
 * Runs one piece of content through its ordered stages, timing the whole run and posting events as
 * it goes. Each stage, trigger and failure trigger is built from its builder with a callback into
 * this timer. A stage callback starts the clock and ends earlier stages, and a trigger callback
 * finishes or fails the timer. Closing sets end once, and that stops any later finish or fail.
 */
package com.dormeria.client.models.content

import com.dormeria.client.framework.events.post
import com.dormeria.client.models.content.event.ContentEvent
import net.ixrerex.esl.time.duration.Duration
import net.ixrerex.esl.time.duration.seconds
import net.ixrerex.esl.time.extensions.timeSince
import java.util.Date

class ContentTimer(
    val type: ContentType,
    stages: List<Stage.Builder>,
    completion: Trigger.Builder,
    failure: List<Trigger.Builder>,
    private val delegate: MutableList<Stage> = ArrayList()
) : List<Stage> by delegate {

    // Null while being built, as a trigger may fire inside its own build
    private val completion: Trigger? = completion.build(this::finish)
    private val failure: List<Trigger>? = failure.map { it.build(this::fail) }

    var start: Date? = null
        private set

    var end: Date? = null
        private set

    init {
        // Stages are added one at a time, so a stage that reports itself while being built is not
        // yet in the list; indexOf then gives -1 and no earlier stage is ended.
        stages.forEach { delegate.add(it.build(this::next)) }
        // A completion or failure that fired while being built ended the timer before the rest
        // existed, so the rest is closed now.
        if (end != null) { forEach { it.close() }; this.completion?.close(); this.failure?.forEach { it.close() } }
    }

    fun start() {
        // Only posts an event; start stays null until the first stage reports.
        post(ContentEvent.Enter(this))
    }

    /**
     * Zero before any stage starts, growing while the timer is open, fixed once it is closed.
     */
    val duration: Duration
        get() {
            if (start == null)
                return 0.seconds

            if (end == null)
                return timeSince(start!!)

            return Duration(start!!, end!!)
        }

    internal fun next(stage: Stage) {
        if (start == null)
            start = Date()

        val index = indexOf(stage)

        // Close every stage before the one that just started
        if (index != -1)
            for (i in 0..<index) {
                val earlier = this[i]
                // Read before close, so only a stage still open gets StageEnd. With stages A, B
                // and C, where A already ended and C starts, only B gets one.
                val fire = earlier.end == null
                earlier.close()

                if (fire)
                    post(ContentEvent.StageEnd(this, earlier))
            }

        post(ContentEvent.StageStart(this, stage))
    }

    internal fun finish() {
        if (end != null)
            return

        // end is set first, so a second finish or fail, or one after an outside close, posts
        // nothing.
        close()
        post(ContentEvent.Finish(this))
    }

    internal fun fail() {
        if (end != null)
            return

        close()
        post(ContentEvent.Fail(this))
    }

    fun close() {
        if (end != null)
            return

        end = Date()
        forEach { it.close() }
        completion?.close()
        failure?.forEach { it.close() }
    }
}
