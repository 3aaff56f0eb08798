/*
 * Runs the handler on every CharacterDeathEvent, not only the first, from construction until
 * close() unregisters it.
 */
package com.dormeria.client.models.content.triggers

import com.dormeria.client.framework.events.Events
import com.dormeria.client.models.content.Trigger
import com.wynntils.models.character.event.CharacterDeathEvent
import net.neoforged.bus.api.SubscribeEvent

class DeathTrigger(val handler: () -> Unit) : Trigger {
    init {
        Events(this).register()
    }

    @SubscribeEvent
    private fun on(event: CharacterDeathEvent) = handler()
    override fun close() = Events(this).unregister()

    /**
     * The Builder is one shared object because it holds no settings.
     */
    object Builder : Trigger.Builder {
        override fun build(handler: () -> Unit) = DeathTrigger(handler)
    }
}
