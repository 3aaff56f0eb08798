/*
 * Defines one timed stage. Its builder takes a handler, which ContentTimer treats as the stage's
 * start and uses to end earlier stages.
 */
package com.dormeria.client.models.content

import net.ixrerex.esl.time.duration.Duration
import java.util.Date

interface Stage {
    val name: String
    val tracker: Tracker?

    val start: Date?
    val end: Date?
    val duration: Duration

    fun close()

    interface Builder {
        fun build(handler: (Stage) -> Unit): Stage
    }
}
