/*
 * Tests every received chat message against the predicate through TextTrigger.test, running the
 * handler on each match; it registers when constructed and stops on close().
 */
package com.dormeria.client.models.content.triggers

import com.dormeria.client.framework.events.Events
import com.dormeria.client.models.content.Trigger
import com.wynntils.core.text.PartStyle
import com.wynntils.handlers.chat.event.ChatMessageReceivedEvent
import net.neoforged.bus.api.SubscribeEvent

class ChatTrigger(predicate: Any, style: PartStyle.StyleType, handler: () -> Unit)
    : TextTrigger(predicate, style, handler) {
    init {
        Events(this).register()
    }

    /**
     * receiveCanceled makes messages cancelled by other listeners still count, and the original
     * styled text is tested rather than any changed form.
     */
    @SubscribeEvent(receiveCanceled = true)
    private fun on(event: ChatMessageReceivedEvent) = test(event.originalStyledText)
    override fun close() = Events(this).unregister()

    /**
     * Style defaults to NONE and only affects String and Pattern predicates.
     */
    class Builder(private val predicate: Any, private val style: PartStyle.StyleType = PartStyle.StyleType.NONE) : Trigger.Builder {
        override fun build(handler: () -> Unit) = ChatTrigger(predicate, style, handler)
    }
}
