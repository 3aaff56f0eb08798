/*
 * Plays a paged container menu titled Select Territories and checks that SelectTerritoriesScreen
 * opens for it, scans every page and clicks the chosen territory. ContainerUtils.listener is
 * replaced by one that logs each container action as text and answers clicks on slot 27 or 9 with
 * the second or first page, much as the server would. The finally block restores the old listener
 * and posts a close for container 77.
 */
package com.dormeria.client.screens.territories

import com.dormeria.client.TestGame
import com.dormeria.client.models.territories.eco.TerritoryData
import com.wynntils.core.WynntilsMod
import com.wynntils.mc.event.ContainerSetContentEvent
import com.wynntils.mc.event.MenuEvent
import com.wynntils.utils.mc.McUtils
import com.wynntils.utils.wynn.ContainerUtils
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2561
import net.minecraft.class_3917
import net.minecraft.class_9334
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.util.concurrent.CopyOnWriteArrayList

class SelectTerritoriesScreenTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun start() = TestGame.start()
    }

    /**
     * Each page has 54 slots, with named paper at the given indexes; the names are what identify
     * territories and page buttons.
     */
    private fun page(vararg items: Pair<Int, String>) = MutableList(54) { class_1799(class_1802.field_8162) }.apply {
        items.forEach { (i, name) -> this[i] = class_1799(class_1792("Paper")).apply { method_57379(class_9334.field_49631, class_2561.method_43470(name)) } }
    }

    /**
     * Polls up to 100 times 30 ms, about 3 s, and returns either way, so a timeout shows up as the
     * next assertion failing.
     */
    private fun await(done: () -> Boolean) = repeat(100) { if (!done()) Thread.sleep(30) }

    @Test
    fun `the screen opens for its title, pages through the menu and clicks a selected territory`() {
        val first = page(0 to "Confirm", 1 to "Alpha", 2 to "Beta", 27 to "Next Page")
        val second = page(1 to "Gamma", 9 to "Previous Page")
        // A concurrent list, because clicks are added while the test thread polls it in await.
        val clicks = CopyOnWriteArrayList<String>()
        val listener = ContainerUtils.listener
        ContainerUtils.listener = {
            clicks += it
            mapOf("27" to second, "9" to first)[it.substringAfter("slot ").substringBefore(' ')]
                ?.let { items -> WynntilsMod.postEvent(ContainerSetContentEvent.Pre(items, 77)) }
        }
        try {
            WynntilsMod.postEvent(MenuEvent.MenuOpenedEvent.Pre(77, class_3917<Any>("generic_9x6"), class_2561.method_43470("Select Territories")))
            WynntilsMod.postEvent(ContainerSetContentEvent.Pre(first, 77))
            val screen = McUtils.mc().field_1755 as SelectTerritoriesScreen
            await { screen.scanner.slots.size == 3 }
            // Each slot index is relative to its own page: Gamma is 1 on the second page, just as
            // Alpha is 1 on the first.
            assertEquals(listOf("Alpha" to 1, "Beta" to 2, "Gamma" to 1), screen.scanner.slots.map { it.territory to it.slot })

            screen.select(TerritoryData("Alpha", null))
            await { clicks.size >= 3 }
            screen.method_25419()
            // The scan clicks Next Page (27) to reach Gamma; selecting Alpha then goes back with
            // Previous Page (9) and clicks slot 1.
            assertEquals(listOf(27, 9, 1).map { "click slot $it with button 0 in container 77" }, clicks.take(3))
            assertEquals("close container 77", clicks.last())
        } finally {
            ContainerUtils.listener = listener
            WynntilsMod.postEvent(MenuEvent.MenuClosedEvent(77))
        }
    }
}
