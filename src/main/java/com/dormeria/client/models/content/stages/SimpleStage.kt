/*
 * Makes one stage from a trigger builder: building the trigger registers a callback that stamps
 * start and reports the stage to handler, and close stamps end and closes the trigger and the
 * optional tracker. duration reads the two dates, so it is zero before start, grows while the
 * stage runs and stays fixed once closed.
 */
package com.dormeria.client.models.content.stages

import com.dormeria.client.models.content.Stage
import com.dormeria.client.models.content.Tracker
import com.dormeria.client.models.content.Trigger
import net.ixrerex.esl.time.duration.Duration
import net.ixrerex.esl.time.duration.seconds
import net.ixrerex.esl.time.extensions.timeSince
import java.util.Date

/**
 * A stage that starts the first time its trigger fires and reports that start to handler once.
 */
class SimpleStage(
    override val name: String,
    trigger: Trigger.Builder,
    tracker: Tracker.Builder?,
    handler: (Stage) -> Unit,
) : Stage {
    override val tracker = tracker?.build()

    /**
     * Declared before trigger, as a trigger such as ImmediateTrigger fires while being built.
     */
    override var start: Date? = null
        private set

    override var end: Date? = null
        private set

    private val trigger = trigger.build {
        // Only the first firing before close counts; later firings, or any after close, find a
        // date already set and do nothing.
        if (start == null && end == null) {
            start = Date()
            handler(this)
        }
    }

    override val duration: Duration
        get() {
            if (start == null)
                return 0.seconds

            if (end == null)
                return timeSince(start!!)

            return Duration(start!!, end!!)
        }

    override fun close() {
        // A second close returns here, so the trigger and tracker are closed only once.
        if (end != null)
            return

        end = Date()
        trigger.close()
        tracker?.close()
    }

    class Builder(
        private val name: String,
        private val trigger: Trigger.Builder,
        private val tracker: Tracker.Builder? = null,
    ) : Stage.Builder {
        override fun build(handler: (Stage) -> Unit) = SimpleStage(name, trigger, tracker, handler)
    }
}
