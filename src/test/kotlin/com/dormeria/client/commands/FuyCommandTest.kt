/*
 * Runs the /fuy commands and guild suggestions against a Buster server served from a sample JSON
 * file on a free local port. The test saves the WorldList and TerritoryList snapshots, wraps the
 * chat listener so it also collects the red parts of each line, and connects BusterService to that
 * port. It then polls with await, ticking the game so queued main-thread work runs, until the
 * expected chat lines appear. The finally block cancels the connection, stops the server and
 * restores every replaced global, including the closed-port address that TestGame set.
 */
package com.dormeria.client.commands

import com.dormeria.busterserver.serve
import com.dormeria.client.TestGame
import com.dormeria.client.buster.BusterService
import com.dormeria.client.buster.TerritoryList
import com.dormeria.client.buster.WorldList
import com.dormeria.client.features.war.wynntils.GuildMapImprovementsFeature
import com.dormeria.client.framework.text.text
import com.wynntils.core.text.StyledText
import com.wynntils.utils.mc.McUtils
import java.io.File
import java.net.ServerSocket
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.runBlocking
import net.fabricmc.fabric.api.client.command.v2.ClientCommands
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class FuyCommandTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun start() = TestGame.start()
    }

    /**
     * Ticks the game every 20 ms until done() holds. The test fails with "no <what>" after 10
     * seconds, so a reply that never arrives fails the test instead of hanging it.
     */
    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue(System.currentTimeMillis() < end, "no $what")
            TestGame.tick()
            Thread.sleep(20)
        }
    }

    @Test
    fun `the commands and guild suggestions answer from the Buster server stand-in`() {
        // Port 0 makes the OS choose a free port. The socket is closed at once so the server can
        // bind that port.
        val port = ServerSocket(0).use { it.localPort }
        val server = serve(port, File("stubs/com/dormeria/busterserver/sample.json"))
        // The lists' snapshots, restored after.
        val saved = listOf(WorldList to "worlds", TerritoryList to "territories").map { (list, name) ->
            list.javaClass.getDeclaredField(name).apply { isAccessible = true }.let { Triple(it, list, it.get(list)) }
        }
        val listener = McUtils.chatListener
        val red = mutableListOf<String>()
        // Forwards each line to the previous listener, so TestGame.chat still fills, and also
        // keeps the text of parts whose RGB is 0xFF5555. The alpha byte is masked off before the
        // comparison.
        McUtils.chatListener = {
            listener!!(it)
            red += StyledText.fromComponent(it).filter { p -> p.partStyle.color.asInt() and 0xFFFFFF == 0xFF5555 }.joinToString("") { p -> p.text }
        }
        // The POI rebuild needs the mixin invoker, which only the example host applies.
        GuildMapImprovementsFeature.setUserEnabled(false)
        BusterService.address = "ws://localhost:$port/"
        // The connection is started only after the address points at the new port.
        val link = BusterService.connect()
        try {
            // Both lists must hold sample entries before any command can answer from them.
            await("sample data") { WorldList["WC1"] != null && TerritoryList["Ragni"] != null }
            // The prefix "e" matches both the guild's name and its tag, so both are suggested.
            assertEquals(listOf("Ember Coast", "EMB"), ClientCommands.suggest("/fuy guild e"))

            ClientCommands.execute("/fuy online avg")
            ClientCommands.execute("/fuy online Nobody")
            ClientCommands.execute("/fuy guild Ember Coast")
            ClientCommands.execute("/fuy guild Nowhere")
            val online = "[Fuy] Aurora Vanguard [AVG] has 4 of 6 members online: ★★★★★Kestrelle (WC1), ★★★★Thornwick (WC2), ★★Ostrander (WC1), Quillby (WC7)"
            // Replies arrive asynchronously, so each expected line is awaited rather than checked
            // right away.
            await("online line") { online in TestGame.chat }
            await("error lines") { listOf("Nobody is not a valid guild!", "Nowhere is not a valid guild!").all(red::contains) }
            // Centred: (320 / 2 - 132 / 2) / 4 = 23 spaces of the 320-wide chat.
            await("guild header") { " ".repeat(23) + "Ember Coast [EMB] (3/6)" in TestGame.chat }
        } finally {
            // The connection is cancelled and joined before the server stops.
            runBlocking { link.cancelAndJoin() }
            server.stop(0, 1000)
            saved.forEach { (field, list, value) -> field.set(list, value) }
            McUtils.chatListener = listener
            // Points BusterService back at the closed port used by the other tests.
            BusterService.address = "ws://localhost:9/"
            GuildMapImprovementsFeature.setUserEnabled(true)
        }
    }
}
