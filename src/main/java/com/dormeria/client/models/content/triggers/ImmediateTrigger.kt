/*
 * Runs the handler at once inside build and returns itself; close does nothing.
 */
package com.dormeria.client.models.content.triggers

import com.dormeria.client.models.content.Trigger

object ImmediateTrigger : Trigger, Trigger.Builder {
    override fun close() {}
    override fun build(handler: () -> Unit): Trigger = apply { handler() }
}
