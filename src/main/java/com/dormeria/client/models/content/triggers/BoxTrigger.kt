/*
 * Calls the handler when the player crosses the boundary of the region between start and end,
 * checked once per tick with Entities.isInside. The constructor records whether the player starts
 * inside and registers for events, and close() unregisters. The Builder holds the region so the
 * handler can be supplied later.
 */
package com.dormeria.client.models.content.triggers

import com.dormeria.client.framework.Entities
import com.dormeria.client.framework.events.Events
import com.dormeria.client.models.content.Trigger
import com.wynntils.mc.event.TickEvent
import com.wynntils.utils.mc.McUtils
import net.minecraft.class_2374
import net.neoforged.bus.api.SubscribeEvent

class BoxTrigger(
    val start: class_2374,
    val end: class_2374,
    val condition: Boolean,
    val handler: () -> Unit,
) : Trigger {
    /**
     * With no player at construction this is false, so a player who later appears already inside
     * counts as entering.
     */
    private var inside = McUtils.player()?.let { with(Entities) { it.isInside(start, end) } } ?: false

    init {
        Events(this).register()
    }

    // Fires on the transition into the box when condition is true, out of it when false
    @SubscribeEvent
    private fun on(event: TickEvent) {
        // With no player the tick returns early and inside keeps its old value. For example, with
        // condition true, previous false and now true, the handler runs once; later ticks still
        // inside do nothing.
        val previous = inside; inside = with(Entities) { McUtils.player()?.isInside(start, end) ?: return }
        if (inside != previous && inside == condition)
            handler()
    }

    override fun close() = Events(this).unregister()

    class Builder(private val start: class_2374, private val end: class_2374, private val condition: Boolean = true)
        : Trigger.Builder {
        override fun build(handler: () -> Unit) = BoxTrigger(start, end, condition, handler)
    }
}
