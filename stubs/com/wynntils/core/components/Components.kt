// Stand-in for Wynntils' component registries (host; plain, called members only).
package com.wynntils.core.components

import com.wynntils.core.consumers.features.FeatureManager
import com.wynntils.core.consumers.overlays.OverlayManager
import com.wynntils.features.overlays.ServerUptimeInfoOverlayFeature
import com.wynntils.handlers.command.CommandHandler
import com.wynntils.models.territories.TerritoryModel
import com.wynntils.models.worlds.WorldStateModel

object Handlers {
    @JvmField val Command = CommandHandler()
}

object Models {
    @JvmField val WorldState = WorldStateModel()
    @JvmField val Territory = TerritoryModel()
}

object Managers {
    @JvmField val Overlay = OverlayManager()
    @JvmField val Feature = FeatureManager()

    // Wynntils' own server-uptime overlay is there from the start, as in the real mod
    init {
        val uptime = ServerUptimeInfoOverlayFeature()
        Feature.registerFeature(uptime)
        Overlay.registerOverlay(uptime.serverUptimeInfoOverlay, uptime)
    }
}
