// Stand-in for Wynntils' server-uptime overlay feature (host; plain), registered by Managers at start.
package com.wynntils.features.overlays

import com.wynntils.core.consumers.features.Feature
import com.wynntils.overlays.ServerUptimeInfoOverlay

class ServerUptimeInfoOverlayFeature : Feature() {
    val serverUptimeInfoOverlay = ServerUptimeInfoOverlay()
}
