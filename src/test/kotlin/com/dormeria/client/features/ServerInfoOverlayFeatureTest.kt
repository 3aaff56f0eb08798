package com.dormeria.client.features

import com.dormeria.buster.api.World
import com.dormeria.buster.protocol.clientbound.ClientboundWorldListPacket
import com.dormeria.client.TestGame
import com.dormeria.client.buster.BusterService
import com.dormeria.client.buster.Socket
import com.dormeria.client.buster.WorldList
import com.dormeria.client.framework.Objenesis
import com.wynntils.core.components.Managers
import com.wynntils.core.components.Models
import com.wynntils.models.worlds.type.WorldState
import com.wynntils.utils.mc.McUtils
import java.util.Date
import net.minecraft.RenderLog
import net.minecraft.class_4587
import net.minecraft.class_4597
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

/**
 * Tests the server info overlay with a world list fed through the Buster listener and a chosen
 * current world. The render helper ticks once, then draws one overlay frame into RenderLog and
 * rebuilds the visible text lines from the draw calls. The WorldList snapshot, world state and
 * player list key are changed only inside the try block and restored afterwards.
 */
class ServerInfoOverlayFeatureTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun start() = TestGame.start()
    }

    // A tick for the overlay's tick handler, then one frame, read as (x, y, text) lines; outlined
    // text is drawn five times in a row, the last of such a run being the visible one.
    private fun render(): List<Triple<Float, Float, String>> {
        TestGame.tick()
        // Only this frame's draws are read.
        RenderLog.draws.clear()
        Managers.Overlay.renderOverlays(class_4587(), class_4597.class_4598(), 0f)
        // A draw is dropped if it is empty or if the next draw has the same text, so only the last
        // of each outline run is kept. The remaining draws are joined by their y position into one
        // line each.
        return RenderLog.draws.filterIndexed { i, d -> d.text.isNotEmpty() && RenderLog.draws.getOrNull(i + 1)?.text != d.text }
            .groupBy { it.y }.map { (y, parts) -> Triple(parts[0].x, y, parts.joinToString("") { it.text }) }
    }

    @Test
    fun `the overlay shows the current and newest world's ages while the player list key is held`() {
        val field = WorldList.javaClass.getDeclaredField("worlds").apply { isAccessible = true }
        val saved = field.get(WorldList)
        val (state, name) = Models.WorldState.currentState to Models.WorldState.currentWorldName
        // This key binding's pressed flag is set directly below to simulate holding the key.
        val key = McUtils.mc().field_1690.field_1907
        val now = System.currentTimeMillis()
        // Ages: WC1 is 725 s old and shows as "12m"; WC7 is 40 s old and is the newest; WC2 is 95
        // minutes old.
        val worlds = listOf(World("WC1", Date(now - 725_000), setOf()), World("WC7", Date(now - 40_000), setOf()), World("WC2", Date(now - 5_700_000), setOf()))
        // The list reaches WorldList through the listener BusterService registered for this
        // packet.
        BusterService.listeners[ClientboundWorldListPacket::class.java]!!(Objenesis<Socket>(), ClientboundWorldListPacket(worlds))
        Models.WorldState.setState(WorldState.WORLD, "WC1")
        try {
            // With the key not held, the overlay draws nothing.
            assertEquals(listOf<Any>(), render())
            key.field_1653 = true
            // Inside the box's 5px padding at the overlay's defined place (0, 185), one 9px line apart.
            assertEquals(listOf(Triple(5f, 190f, "Your World (WC1): 12m"), Triple(5f, 199f, "Newest World (WC7): 40s")), render())
            Models.WorldState.setState(WorldState.WORLD, "WC9")
            // WC9 is not in the list, so only the newest world's line is left, and it moves up
            // into the first row at y 190.
            assertEquals(listOf(Triple(5f, 190f, "Newest World (WC7): 40s")), render())
        } finally {
            key.field_1653 = false
            field.set(WorldList, saved)
            Models.WorldState.setState(state, name)
        }
    }
}
