/*
 * Never runs the handler; build returns this shared object, whose close does nothing.
 */
package com.dormeria.client.models.content.triggers

import com.dormeria.client.models.content.Trigger

object NothingTrigger : Trigger, Trigger.Builder {
    override fun close() {}
    override fun build(handler: () -> Unit): Trigger = this
}
