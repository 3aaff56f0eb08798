/*
 * Tests each title text that is set against the predicate. The event's component is wrapped in
 * Text and passed to TextTrigger.test, which runs the handler on a match. The trigger registers on
 * construction and unregisters in close().
 */
package com.dormeria.client.models.content.triggers

import com.dormeria.client.framework.events.Events
import com.dormeria.client.models.content.Trigger
import com.dormeria.client.framework.text.Text
import com.wynntils.core.text.PartStyle
import com.wynntils.mc.event.TitleSetTextEvent
import net.neoforged.bus.api.EventPriority
import net.neoforged.bus.api.SubscribeEvent

class TitleTrigger(predicate: Any, style: PartStyle.StyleType, handler: () -> Unit)
    : TextTrigger(predicate, style, handler) {
    init {
        Events(this).register()
    }

    /**
     * HIGHEST priority puts this listener ahead of normal ones, and receiveCanceled keeps it
     * receiving titles that another listener cancelled.
     */
    @SubscribeEvent(receiveCanceled = true, priority = EventPriority.HIGHEST)
    private fun on(event: TitleSetTextEvent) = test(Text(event.component))
    override fun close() = Events(this).unregister()

    class Builder(private val predicate: Any, private val style: PartStyle.StyleType = PartStyle.StyleType.NONE) : Trigger.Builder {
        override fun build(handler: () -> Unit) = TitleTrigger(predicate, style, handler)
    }
}
