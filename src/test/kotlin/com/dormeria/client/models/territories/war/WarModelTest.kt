/*
 * Checks how WarModel starts a war from chat, reads tower stats from a boss bar and records how
 * each war ends. Setup registers Seen to collect every WarEvent.Enter and End and turns off
 * GuildMapImprovementsFeature. It then maps Ragni over x and z 0 to 100, places a new player
 * object at 50, 64, 50 inside it and ticks so the model sees that position. The war helper clears
 * the model and Seen before each war, so every call sees one Enter and then one End.
 */
package com.dormeria.client.models.territories.war

import com.dormeria.buster.api.Guild
import com.dormeria.buster.api.Territory
import com.dormeria.client.TestGame
import com.dormeria.client.features.war.wynntils.GuildMapImprovementsFeature
import com.dormeria.client.models.territories.war.events.WarEvent
import com.dormeria.client.models.territories.war.events.WarEvent.End.Cause.*
import com.wynntils.core.WynntilsMod
import com.wynntils.core.text.StyledText
import com.wynntils.handlers.chat.event.ChatMessageReceivedEvent
import com.wynntils.mc.event.BossHealthUpdateEvent
import com.wynntils.models.character.event.CharacterDeathEvent
import com.wynntils.models.worlds.event.WorldStateEvent
import com.wynntils.models.worlds.type.WorldState
import com.wynntils.utils.mc.McUtils
import java.util.Date
import java.util.UUID
import net.minecraft.class_1259
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2629
import net.minecraft.class_746
import net.neoforged.bus.api.SubscribeEvent
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class WarModelTest {
    companion object {
        /**
         * Tower.Stats reads this as health 300000, 10.0 percent, damage 1000 to 1500 and a 0.5
         * multiplier.
         */
        private const val BAR = "[ABC] Ragni Tower - Health: 300000 (10.0%) - Damage: 1000-1500 (0.5x)"


        @JvmStatic
        @BeforeAll
        fun start() {
            TestGame.start()
            WynntilsMod.registerEventListener(Seen)
            GuildMapImprovementsFeature.setUserEnabled(false)
            TestGame.map(Territory("Ragni", Territory.Location(Territory.Point(100, 0), Territory.Point(0, 100)), Guild.Info(UUID(0, 1), "Abc", "ABC"), Date(), Territory.Rating.LOW))
            McUtils.mc().field_1724 = class_746(McUtils.mc().profile).apply { position = class_243(50.0, 64.0, 50.0) }
            TestGame.tick()
        }

        @JvmStatic
        @AfterAll
        fun stop() {
            TestGame.map()
            GuildMapImprovementsFeature.setUserEnabled(true)
            McUtils.mc().field_1724 = null
            WarModel.remove()
        }
    }

    private object Seen {
        val events = mutableListOf<WarEvent>()

        @SubscribeEvent
        fun on(event: WarEvent.Enter) { events += event }

        @SubscribeEvent
        fun on(event: WarEvent.End) { events += event }
    }

    private fun post(text: String) = WynntilsMod.postEvent(ChatMessageReceivedEvent(StyledText.fromString(text)))

    /** Enters a war for Ragni, shows the tower bar if [bar], runs [end]; gives the end's cause. */
    private fun war(bar: Boolean, end: () -> Unit): WarEvent.End.Cause {
        // Clearing the model and the record first lets the single() checks below concern this war
        // alone.
        WarModel.remove()
        Seen.events.clear()
        post("[WAR] The war for Ragni has started")
        assertEquals("Ragni", (Seen.events.single() as WarEvent.Enter).war.territory.name)
        if (bar)
            WynntilsMod.postEvent(BossHealthUpdateEvent(class_2629(UUID(0, 2), class_2561.method_43470(BAR),
                class_2629.Add(1f, class_1259.class_1260.RED, class_1259.class_1261.PROGRESS))))
        end()
        // drop(1) skips the Enter checked above; single() fails if the ending posts no End or more
        // than one.
        return (Seen.events.drop(1).single() as WarEvent.End).cause
    }

    @Test
    fun `tower stats come from a tower bar only`() {
        assertEquals(Tower.Stats(300000, 10.0, 1000, 1500, 0.5), Tower.Stats(StyledText.fromString(BAR)))
        // Text without the tag, percent and damage parts yields null rather than partial stats.
        assertNull(Tower.Stats(StyledText.fromString("Ragni Tower - Health: 300000")))
    }

    @Test
    fun `each cause ends the war and only started wars are recorded`() {
        val before = WarModel.count()
        assertEquals(KILLED, war(true) { post("[WAR] You have taken control of Ragni!") })
        // After the kill, the recorded war keeps the bar's 300000 as its initial health and 0 as
        // its current health.
        assertEquals(300000L to 0L, WarModel.last().let { it.initial!!.health to it.stats.health })
        // Moving to the hub already ends the war, so the return to WORLD must add no second End.
        assertEquals(HUB, war(true) {
            WynntilsMod.postEvent(WorldStateEvent(WorldState.WORLD, WorldState.HUB, "WC1"))
            assertEquals(1, Seen.events.size)
            WynntilsMod.postEvent(WorldStateEvent(WorldState.HUB, WorldState.WORLD, ""))
        })
        assertEquals(DEATH, war(true) { WynntilsMod.postEvent(CharacterDeathEvent()) })
        // Without a bar, a capture of another territory is ignored, and only Ragni's capture ends
        // the war as CAPTURED.
        assertEquals(CAPTURED, war(false) {
            post("[WAR] [ABC] has taken control of Detlas!")
            assertEquals(1, Seen.events.size)
            post("[WAR] [ABC] has taken control of Ragni!")
        })
        // Four wars run here but the count grows by three, so one of them is not recorded.
        assertEquals(before + 3, WarModel.count())
    }
}
