/*
 * Tests how Containers tracks the open container from menu and content events, and when
 * Containers.click refuses to click. The post helper sends the events the game would send on
 * opening a container called "Reward Chest". Clicks that are not refused reach
 * ContainerUtils.listener, which is replaced to record them and restored in a finally block.
 */
package com.dormeria.client.framework

import com.dormeria.client.TestGame
import com.dormeria.client.framework.text.Text
import com.wynntils.core.WynntilsMod
import com.wynntils.mc.event.ContainerCloseEvent
import com.wynntils.mc.event.ContainerSetContentEvent
import com.wynntils.mc.event.MenuEvent
import com.wynntils.utils.wynn.ContainerUtils
import java.util.regex.Pattern
import net.minecraft.class_3917
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class ContainersTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun start() = TestGame.start()
    }

    /**
     * Opens a menu with the given id, then sends contents for contents, which can be a different
     * id.
     */
    private fun post(id: Int, contents: Int = id) {
        WynntilsMod.postEvent(MenuEvent.MenuOpenedEvent.Pre(id, class_3917<Any>("chest"), Text.component("Reward Chest")))
        WynntilsMod.postEvent(ContainerSetContentEvent.Pre(listOf(), contents))
    }

    @Test
    fun `contents for another id clear the state, stale ids and partial titles are refused`() {
        val clicks = mutableListOf<String>()
        val saved = ContainerUtils.listener
        ContainerUtils.listener = { clicks += it }
        try {
            post(5, 6)
            // The contents were for id 6 while menu 5 was open, so the state is cleared and a
            // click on 5 is refused.
            assertFalse(Containers.click(0, 0, 5))
            post(7)
            assertTrue(Containers.isOpen(7))
            // Container 5 is stale now that 7 is open.
            assertFalse(Containers.click(1, 0, 5))
            // The pattern must match the whole title, so "Reward" alone is refused.
            assertFalse(Containers.click(2, 0, Pattern.compile("Reward")))
            assertTrue(Containers.click(3, 0, Pattern.compile("Reward.*")))
            // Only the one accepted click reached the listener.
            assertEquals(listOf("click slot 3 with button 0 in container 7"), clicks)
        } finally {
            // Closing 7 leaves no open container for later tests.
            WynntilsMod.postEvent(ContainerCloseEvent.Pre(7))
            ContainerUtils.listener = saved
        }
    }
}
