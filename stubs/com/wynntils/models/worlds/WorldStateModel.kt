// Stand-in for Wynntils' world state model (host; plain, called members only).
package com.wynntils.models.worlds

import com.wynntils.core.WynntilsMod
import com.wynntils.models.worlds.event.WorldStateEvent
import com.wynntils.models.worlds.type.WorldState

class WorldStateModel {
    var currentState: WorldState = WorldState.NOT_CONNECTED
        private set

    /** "" when not on a world. */
    var currentWorldName: String = ""
        private set

    fun onWorld(): Boolean = currentState == WorldState.WORLD

    /** The host's world changes: posts a WorldStateEvent unless nothing changed. */
    fun setState(newState: WorldState, worldName: String = "") {
        if (newState == currentState && worldName == currentWorldName) return
        val old = currentState
        currentState = newState
        currentWorldName = worldName
        WynntilsMod.postEvent(WorldStateEvent(newState, old, worldName))
    }
}
