// Stand-in for Wynntils' overlays and their registry (host; plain, called members only).
package com.wynntils.core.consumers.overlays

import com.wynntils.core.consumers.features.AbstractConfigurable
import com.wynntils.core.consumers.features.Feature
import com.wynntils.utils.mc.McUtils
import com.wynntils.utils.render.type.HorizontalAlignment
import com.wynntils.utils.render.type.VerticalAlignment
import net.minecraft.class_4587
import net.minecraft.class_4597

class OverlayPosition(
    val verticalOffset: Float,
    val horizontalOffset: Float,
    val verticalAlignment: VerticalAlignment,
    val horizontalAlignment: HorizontalAlignment,
    val anchorSection: AnchorSection
) {
    // Row-major thirds of the screen
    enum class AnchorSection {
        TOP_LEFT, TOP_MIDDLE, TOP_RIGHT, MIDDLE_LEFT, MIDDLE, MIDDLE_RIGHT, BOTTOM_LEFT, BOTTOM_MIDDLE, BOTTOM_RIGHT
    }
}

abstract class Overlay(position: OverlayPosition, width: Float, height: Float) : AbstractConfigurable() {
    open var position: OverlayPosition = position
    open var width: Float = width
    open var height: Float = height
    var userEnabled = true

    /** Called by [OverlayManager.renderOverlays] while the overlay and its feature are enabled. */
    abstract fun render(pose: class_4587, buffer: class_4597, partialTicks: Float)

    /** Left edge: the anchor section's (a third of the scaled window) left, centre or right plus the offset. */
    val renderX: Float
        get() {
            val w = McUtils.mc().method_22683().method_4486() / 3f
            val x1 = w * (position.anchorSection.ordinal % 3)
            return position.horizontalOffset + when (position.horizontalAlignment) {
                HorizontalAlignment.LEFT -> x1
                HorizontalAlignment.CENTER -> x1 + (w - width) / 2f
                HorizontalAlignment.RIGHT -> x1 + w - width
            }
        }

    val renderY: Float
        get() {
            val h = McUtils.mc().method_22683().method_4502() / 3f
            val y1 = h * (position.anchorSection.ordinal / 3)
            return position.verticalOffset + when (position.verticalAlignment) {
                VerticalAlignment.TOP -> y1
                VerticalAlignment.MIDDLE -> y1 + (h - height) / 2f
                VerticalAlignment.BOTTOM -> y1 + h - height
            }
        }

    override fun toString(): String = javaClass.simpleName
}

class OverlayManager {
    private val overlays = LinkedHashMap<Overlay, Feature>()

    fun registerOverlay(overlay: Overlay, parent: Feature) {
        overlays[overlay] = parent
    }

    fun unregisterOverlay(overlay: Overlay) {
        overlays.remove(overlay)
    }

    fun getOverlays(): Set<Overlay> = overlays.keys.toSet()

    fun getOverlayParent(overlay: Overlay): Feature? = overlays[overlay]

    fun isEnabled(overlay: Overlay): Boolean = overlay.userEnabled && overlays[overlay]?.isEnabled == true

    /** One render pass: the host calls this each frame. */
    fun renderOverlays(pose: class_4587, buffer: class_4597, partialTicks: Float) {
        for (overlay in getOverlays())
            if (isEnabled(overlay)) overlay.render(pose, buffer, partialTicks)
    }
}
