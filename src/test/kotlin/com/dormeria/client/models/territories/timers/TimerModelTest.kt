/*
 * Feeds war chat lines, attack menu clicks, map updates and server packets into TimerModel and
 * checks the attack timers it keeps. Seen, registered once on the Wynntils bus, records every
 * timer the model announces as enqueued, so tests can tell new timers from merged ones. Each test
 * begins with a posted disconnect, which empties the model, and a cleared record.
 * GuildMapImprovementsFeature is turned off for the whole run, and stop restores it and maps no
 * territories.
 */
package com.dormeria.client.models.territories.timers

import com.dormeria.buster.api.Guild
import com.dormeria.buster.api.Territory
import com.dormeria.buster.api.Territory.Rating.*
import com.dormeria.buster.protocol.clientbound.ClientboundTerritoryAttackedPacket
import com.dormeria.buster.types.guilds.AttackTimer
import com.dormeria.client.TestGame
import com.dormeria.client.buster.Socket
import com.dormeria.client.buster.events.BusterEvent
import com.dormeria.client.features.war.wynntils.GuildMapImprovementsFeature
import com.dormeria.client.framework.Objenesis
import com.dormeria.client.models.territories.timers.events.TimerEvent
import com.wynntils.core.WynntilsMod
import com.wynntils.core.text.StyledText
import com.wynntils.handlers.chat.event.ChatMessageReceivedEvent
import com.wynntils.mc.event.ConnectionEvent
import com.wynntils.mc.event.InventoryMouseClickedEvent
import com.wynntils.utils.mc.McUtils
import java.util.Date
import java.util.UUID
import net.minecraft.class_1735
import net.minecraft.class_2561
import net.minecraft.class_437
import net.neoforged.bus.api.SubscribeEvent
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class TimerModelTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun start() {
            TestGame.start()
            WynntilsMod.registerEventListener(Seen)
            GuildMapImprovementsFeature.setUserEnabled(false)
        }

        @JvmStatic
        @AfterAll
        fun stop() {
            TestGame.map()
            GuildMapImprovementsFeature.setUserEnabled(true)
        }

    }

    private object Seen {
        val timers = mutableListOf<AttackTimer>()

        @SubscribeEvent
        fun on(event: TimerEvent.Enqueued) { timers += event.timer }
    }

    private fun post(text: String) = WynntilsMod.postEvent(ChatMessageReceivedEvent(StyledText.fromString(text)))
    /**
     * Without a time, the line says 2 minutes 30 seconds, the reference the merge cases are
     * measured from.
     */
    private fun timer(name: String, time: String = "2 minutes 30 seconds") = post("[WAR] The war for $name will start in $time.")
    /**
     * Each territory has owner tag ABC and HIGH defense; only acquired varies, so a later date
     * makes the same name a changed map entry.
     */
    private fun territory(name: String, acquired: Long) =
        Territory(name, Territory.Location(Territory.Point(0, 0), Territory.Point(9, 9)), Guild.Info(UUID(0, 0), "Abc", "ABC"), Date(acquired), HIGH)
    /**
     * The titled screen exists only while the click event is handled and is cleared afterwards, so
     * the model must read the title during that event.
     */
    private fun click(title: String, slot: class_1735?) {
        McUtils.mc().field_1755 = class_437(class_2561.method_43470(title))
        WynntilsMod.postEvent(InventoryMouseClickedEvent(0.0, 0.0, 0, slot))
        McUtils.mc().field_1755 = null
    }

    @BeforeEach
    fun reset() {
        // A disconnect is what empties the model between tests.
        WynntilsMod.postEvent(ConnectionEvent.DisconnectedEvent())
        Seen.timers.clear()
    }

    @Test
    fun `a defense then a timer line give one trusted timer, a timer within 10 s merges and a later one does not`() {
        post("[WAR] Ragni defense is Low")
        // The defense line comes first, so this timer gets LOW and is trusted; "02:25" is 5 s from
        // 2:30, inside the 10 s window, so it merges and Seen holds one timer.
        timer("Ragni")
        timer("Ragni", "02:25")
        val timer = TimerModel.single()
        assertEquals(listOf(timer), Seen.timers)
        assertEquals(Triple("Ragni", LOW, true), Triple(timer.territory, timer.defense, timer.trusted))
        // Two minutes is at least 25 s from the existing timer, outside the window, so a second
        // timer is enqueued.
        timer("Ragni", "2 minutes")
        assertEquals(2, TimerModel.size)
        assertEquals(2, Seen.timers.size)
    }

    @Test
    fun `a timer line alone is untrusted with the listed defense, a defense line after it upgrades it keeping ownership`() {
        // Both mapped territories have HIGH defense; Nemract's attack menu is clicked with a slot
        // and Detlas's without one, and only Nemract ends up owned.
        TestGame.map(territory("Detlas", 1), territory("Nemract", 1))
        click("Attacking: Nemract", class_1735(3))
        click("Attacking: Detlas", null)
        listOf("Detlas", "Nemract", "Nowhere").forEach(::timer)
        timer("Nemract", "2 minutes 28 seconds")
        assertEquals(listOf(HIGH, HIGH, VERY_LOW), Seen.timers.map { it.defense })
        assertTrue(TimerModel.none { it.trusted })
        // A defense line after the timer upgrades the existing Nemract timer to trusted VERY_LOW
        // without a new enqueue, since Seen still holds three.
        post("[WAR] Nemract defense is Very Low")
        val nemract = TimerModel["Nemract"].single()
        assertEquals(VERY_LOW to true, nemract.defense to nemract.trusted)
        assertTrue((nemract as ClientAttackTimer).isOwned)
        assertFalse((TimerModel["Detlas"].single() as ClientAttackTimer).isOwned)
        assertEquals(3, Seen.timers.size)
    }

    @Test
    fun `a capture or a map change clears only that territory's timers`() {
        // Detlas is mapped with acquired 1, so remapping it with acquired 2 is a change for Detlas
        // only.
        TestGame.map(territory("Detlas", 1))
        listOf("Ragni", "Detlas", "Almuj").forEach(::timer)
        // The capture message clears Ragni's timer; the remap then clears Detlas, leaving only
        // Almuj.
        post("[WAR] [ABC] has taken control of Ragni!")
        TestGame.map(territory("Detlas", 2))
        assertEquals(listOf("Almuj"), TimerModel.map { it.territory })
    }

    @Test
    fun `ended timers leave the set after a grace, and disconnect clears all`() {
        // Posts another client's timer as a BusterEvent packet on an Objenesis-made Socket, dated
        // ago milliseconds back, trusted and with LOW defense.
        fun buster(name: String, ago: Long) = WynntilsMod.postEvent(BusterEvent.Packet(Objenesis<Socket>(),
            ClientboundTerritoryAttackedPacket(AttackTimer(name, Date(System.currentTimeMillis() - ago), LOW, true))))
        // Ragni, dated 5000 ms back, is gone at once while Detlas at 500 ms stays, so the grace
        // falls between those two ages.
        buster("Ragni", 5000)
        buster("Detlas", 500)
        timer("Almuj")
        assertEquals(setOf("Detlas", "Almuj"), TimerModel.map { it.territory }.toSet())
        assertTrue(TimerModel["Ragni"].isEmpty())
        WynntilsMod.postEvent(ConnectionEvent.DisconnectedEvent())
        assertTrue(TimerModel.isEmpty())
    }
}
