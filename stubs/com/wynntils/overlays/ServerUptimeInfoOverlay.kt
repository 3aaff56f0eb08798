// Stand-in for Wynntils' server-uptime overlay (host; plain): it draws nothing.
package com.wynntils.overlays

import com.wynntils.core.consumers.overlays.Overlay
import com.wynntils.core.consumers.overlays.OverlayPosition
import com.wynntils.utils.render.type.HorizontalAlignment
import com.wynntils.utils.render.type.VerticalAlignment
import net.minecraft.class_4587
import net.minecraft.class_4597

class ServerUptimeInfoOverlay : Overlay(
    OverlayPosition(0f, 0f, VerticalAlignment.TOP, HorizontalAlignment.LEFT, OverlayPosition.AnchorSection.TOP_LEFT),
    100f, 20f
) {
    /**
     * Empty, whereas Wynntils' overlay draws the uptime text here.
     */
    override fun render(pose: class_4587, buffer: class_4597, partialTicks: Float) {}
}
