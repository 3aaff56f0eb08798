// Stand-in for Wynntils' world state event (host; plain, called members only).
package com.wynntils.models.worlds.event

import com.wynntils.models.worlds.type.WorldState
import net.neoforged.bus.api.Event

class WorldStateEvent(val newState: WorldState, val oldState: WorldState, val worldName: String) : Event()
