package com.dormeria.client.events

import net.neoforged.bus.api.Event

/**
 * Signals from the game itself, posted where the host hands them to the mod.
 */
sealed class MinecraftEvent : Event() {
    /** The client is stopping. */
    class Stop : MinecraftEvent()
}
