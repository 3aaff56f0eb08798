package com.dormeria.client.models.content.triggers

import com.dormeria.client.framework.events.Events
import com.dormeria.client.framework.text.Text
import com.wynntils.core.text.PartStyle
import com.wynntils.mc.event.SubtitleSetTextEvent
import net.neoforged.bus.api.EventPriority
import net.neoforged.bus.api.SubscribeEvent

class SubtitleTrigger(predicate: Any, style: PartStyle.StyleType, handler: () -> Unit)
    : TextTrigger(predicate, style, handler) {
    init {
        Events.register(this)
    }

    /**
     * Highest priority plus receiveCanceled lets this see every subtitle before other listeners
     * run, even ones that get cancelled.
     */
    @SubscribeEvent(receiveCanceled = true, priority = EventPriority.HIGHEST)
    private fun on(event: SubtitleSetTextEvent) = test(Text(event.component))
    override fun close() = Events.unregister(this)
}
