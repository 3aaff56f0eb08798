package com.dormeria.client.buster.events

import com.dormeria.buster.api.Guild
import com.dormeria.buster.api.Territory
import net.neoforged.bus.api.Event

/**
 * Keyed by territory name, so listeners can match it against names read from chat.
 */
sealed class TerritoryEvent(val territory: String) : Event() {
    /** The territory's acquired time differs from the previous map; [previous] owned it before. */
    class Changed(val current: Territory, val previous: Guild.Info) : TerritoryEvent(current.name)

    /** The game announced that [guild] captured the territory. */
    class Captured(territory: String, val guild: String) : TerritoryEvent(territory)
}
