/*
 * Replaces the uptime overlay feature and its overlay with one that shows how old the player's
 * current world is and how old the youngest world in WorldList is. A tick handler refreshes both
 * worlds into private fields on every tick. Render only reads those fields, so the text can lag by
 * up to one tick.
 */
package com.dormeria.client.features

import com.dormeria.buster.api.World
import com.dormeria.client.buster.WorldList
import com.dormeria.client.framework.features.AbstractOverlay
import com.dormeria.client.framework.features.Align
import com.dormeria.client.framework.features.At
import com.dormeria.client.framework.features.Define
import com.dormeria.client.framework.features.Feature
import com.dormeria.client.framework.features.Overlays
import com.dormeria.client.framework.features.Replaces
import com.dormeria.client.framework.features.Size
import com.dormeria.client.framework.text.Text
import com.dormeria.client.framework.wynntils.esl
import com.wynntils.core.components.Models
import com.wynntils.core.consumers.overlays.OverlayPosition
import com.wynntils.features.overlays.ServerUptimeInfoOverlayFeature
import com.wynntils.mc.event.TickEvent
import com.wynntils.overlays.ServerUptimeInfoOverlay
import com.wynntils.utils.colors.CustomColor
import com.wynntils.utils.mc.McUtils
import com.wynntils.utils.render.type.HorizontalAlignment
import com.wynntils.utils.render.type.TextShadow
import com.wynntils.utils.render.type.VerticalAlignment
import net.ixrerex.esl.color.Color
import net.ixrerex.esl.time.TimeUnit
import net.ixrerex.esl.time.duration.FormatFlag
import net.ixrerex.esl.time.duration.minutes
import net.neoforged.bus.api.SubscribeEvent

@Replaces(ServerUptimeInfoOverlayFeature::class)
@Overlays(ServerInfoOverlayFeature.Overlay::class)
object ServerInfoOverlayFeature: Feature() {
    @Define(
        name = "Server Info Overlay",
        size = Size(height = 17F, width = 385.5F),
        at = At(x = 0F, y = 185F),
        align = Align(horizontal = HorizontalAlignment.LEFT, vertical = VerticalAlignment.TOP),
        anchor = OverlayPosition.AnchorSection.TOP_LEFT
    )
    @Replaces(ServerUptimeInfoOverlay::class)
    object Overlay: AbstractOverlay() {
        /**
         * Public settings that render reads each frame, so a change shows on the next draw.
         */
        var style: TextShadow = TextShadow.OUTLINE
        var backgroundColor: Color = CustomColor(0, 0, 0, 127).esl

        /**
         * Null when the WorldList lookup finds nothing, and that line is then left out of the
         * text.
         */
        private var current: World? = null
        /**
         * Null when WorldList is empty, and that line is then left out.
         */
        private var newest: World? = null

        @SubscribeEvent
        private fun onTick(event: TickEvent) {
            current = WorldList[Models.WorldState.currentWorldName]
            // Sorting by age in ascending order puts the smallest age first, so firstOrNull picks
            // the newest world. For example, ages of 3m and 40m select the 3m world.
            newest = WorldList.asSequence()
                .sortedBy { it.age }
                .firstOrNull()
        }

        override fun render(ctx: AbstractOverlay.Context): Boolean {
            // Only shown while the player list key is held, or in the preview
            if (!McUtils.mc().field_1690.field_1907.field_1653 && !ctx.preview) return false

            textbox {
                this@Overlay.frame(this)

                background = backgroundColor
                // The qualifier is needed because the textbox scope has its own style property,
                // which is the one being assigned.
                style = this@Overlay.style

                padding.all(5F)

                text = Text {
                    // The builder's size is recorded before the current-world line, so the newline
                    // below is added only if that line wrote something. Without this check, a lone
                    // newest-world line would start with a blank line.
                    val before = size

                    current?.let {
                        +"Your World (".white
                        +it.name.aqua
                        +"): ".white
                        // Ages under one minute print in seconds and longer ages print in minutes,
                        // so 45 seconds shows in seconds while 12 minutes shows in minutes.
                        val age = it.age
                        +(if (age < 1.minutes)
                            age.print(FormatFlag.COMPACT, TimeUnit.SECONDS).white
                        else
                            age.print(FormatFlag.COMPACT, TimeUnit.MINUTES).white)
                    }

                    if (before != size)
                        newLine()

                    newest?.let {
                        +"Newest World (".white
                        +it.name.aqua
                        +"): ".white
                        val age = it.age
                        +(if (age < 1.minutes)
                            age.print(FormatFlag.COMPACT, TimeUnit.SECONDS).white
                        else
                            age.print(FormatFlag.COMPACT, TimeUnit.MINUTES).white)
                    }
                }
            }
            // Returns true whenever the box is built, even if both worlds are null and the text is
            // empty.
            return true
        }
    }
}
