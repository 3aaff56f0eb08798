/*
 * Calls the handler when the player crosses the edge of the sphere of radius around position,
 * checked once per tick with Entities.isNear. The constructor records whether the player starts
 * inside and registers for events, and close() unregisters. The Builder holds position, radius and
 * condition until a handler arrives.
 */
package com.dormeria.client.models.content.triggers

import com.dormeria.client.framework.Entities
import com.dormeria.client.framework.events.Events
import com.dormeria.client.models.content.Trigger
import com.wynntils.mc.event.TickEvent
import com.wynntils.utils.mc.McUtils
import net.minecraft.class_2374
import net.neoforged.bus.api.SubscribeEvent

class SphereTrigger(
    val position: class_2374,
    val radius: Double,
    val condition: Boolean,
    val handler: () -> Unit,
) : Trigger {
    /**
     * With no player at construction this is false, so a player who later appears within range
     * counts as entering.
     */
    private var inside = McUtils.player()?.let { with(Entities) { it.isNear(position, radius) } } ?: false

    init {
        Events(this).register()
    }

    // Fires on the transition into the sphere when condition is true, out of it when false
    @SubscribeEvent
    private fun on(event: TickEvent) {
        // With no player the tick returns early and inside is left unchanged. For example, with
        // condition false, previous true and now false, leaving the sphere runs the handler once.
        val previous = inside; inside = with(Entities) { McUtils.player()?.isNear(position, radius) ?: return }
        if (inside != previous && inside == condition)
            handler()
    }

    override fun close() = Events(this).unregister()

    class Builder(private val position: class_2374, private val radius: Double, private val condition: Boolean = true)
        : Trigger.Builder {
        override fun build(handler: () -> Unit) = SphereTrigger(position, radius, condition, handler)
    }
}
