/*
 * Drives ContentModel through scripted game events and checks both the ContentEvent sequence it
 * posts and the trigger builders it uses. The companion swaps a fresh object into mc.field_1724
 * and keeps the previous one and WynntilsMod.eventListener, which stop puts back. Before each
 * test, a listener records stage starts as "+name", stage ends as "-name" and any other content
 * event by class name. The helpers move that object and tick, post titles and chat lines, and fire
 * the entity load callback, so each test reads as a play-through.
 */
package com.dormeria.client.models.content

import com.dormeria.client.TestGame
import com.dormeria.client.models.content.event.ContentEvent
import com.dormeria.client.models.content.types.DungeonType
import com.dormeria.client.models.content.triggers.BoxTrigger
import com.dormeria.client.models.content.triggers.CountingTrigger
import com.dormeria.client.models.content.triggers.DeathTrigger
import com.dormeria.client.models.content.triggers.ImmediateTrigger
import com.dormeria.client.models.content.triggers.SphereTrigger
import com.wynntils.core.WynntilsMod
import com.wynntils.core.text.StyledText
import com.wynntils.handlers.chat.event.ChatMessageReceivedEvent
import com.wynntils.mc.event.SubtitleSetTextEvent
import com.wynntils.mc.event.TitleSetTextEvent
import com.wynntils.models.character.event.CharacterDeathEvent
import com.wynntils.models.worlds.event.WorldStateEvent
import com.wynntils.models.worlds.type.WorldState
import com.wynntils.utils.mc.McUtils
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_638
import net.minecraft.class_746
import net.neoforged.bus.api.Event
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class ContentModelTest {
    companion object {
        private val mc = McUtils.mc()
        private var player: class_746? = null
        private var listener: ((Event) -> Unit)? = null

        @JvmStatic
        @BeforeAll
        fun start() {
            TestGame.start()
            player = mc.field_1724
            listener = WynntilsMod.eventListener
            // at() dereferences this with !!, so it must be non-null before any test moves; the
            // previous value stays in player.
            mc.field_1724 = class_746(mc.profile)
        }

        @JvmStatic
        @AfterAll
        fun stop() {
            mc.field_1724 = player
            WynntilsMod.eventListener = listener
        }
    }

    private val events = mutableListOf<String>()

    @BeforeEach
    fun listen() {
        // JUnit builds a new instance per test, so events starts empty each time; anything that is
        // not a ContentEvent maps to null and is not recorded.
        WynntilsMod.eventListener = {
            when (it) {
                is ContentEvent.StageStart -> "+" + it.stage.name
                is ContentEvent.StageEnd -> "-" + it.stage.name
                is ContentEvent -> it.javaClass.simpleName
                else -> null
            }?.let(events::add)
        }
    }

    /**
     * The tick after the move lets position checks, such as box and sphere triggers, see the new
     * coordinates.
     */
    private fun at(x: Double, y: Double, z: Double) {
        mc.field_1724!!.position = class_243(x, y, z)
        TestGame.tick()
    }

    private fun post(event: Event) = WynntilsMod.postEvent(event)
    private fun title(s: String) = post(TitleSetTextEvent(class_2561.method_43470(s)))
    private fun chat(s: String) = post(ChatMessageReceivedEvent(StyledText.fromString(s)))
    /**
     * Only the custom name differs between spawns, so the model can tell mobs apart only by that
     * name.
     */
    private fun spawn(name: String) = ClientEntityEvents.ENTITY_LOAD.invoker()
        .onLoad(class_1297(class_1299<class_1297>("mob"), customName = class_2561.method_43470(name)), class_638())

    @Test
    fun `a dungeon runs its stages in order, counts its rats and finishes once`() {
        at(0.0, 0.0, 0.0)
        title("Decrepit Sewers")
        // active is read straight after the title, so the title alone must open the timer.
        val timer = ContentModel.active!!
        at(-110.0, 25.0, -50.0)
        // Two Sewer Rats and a Zombie still leave the run in Tunnels, so the Zombie does not count
        // and a third rat is needed.
        repeat(2) { spawn("Sewer Rat") }
        spawn("Zombie")
        assertEquals(listOf("Enter", "+Tunnels"), events)
        spawn("Sewer Rat")
        // The sleep guarantees at least 20 ms of elapsed time, which the duration assertion below
        // relies on.
        Thread.sleep(20)
        at(-80.0, 15.0, -20.0)
        chat("Great job! You've completed the Decrepit Sewers dungeon!")
        // The death arrives after the completion message; the final list holds a single Finish and
        // active is null, so it changes nothing.
        post(CharacterDeathEvent())

        assertEquals(listOf("Enter", "+Tunnels", "-Tunnels", "+Rat Nest", "-Rat Nest", "+Boss", "Finish"), events)
        assertTrue(timer.duration.toMillis() >= 20)
        assertNull(ContentModel.active)
    }

    @Test
    fun `a raid fails once, and a world change interrupts the next one`() {
        title("Nest of the Grootslangs")
        post(SubtitleSetTextEvent(class_2561.method_43470("Gather the slime and bring it to the altar")))
        spawn("Grootslang")
        // The chat failure closes the raid with Fail, so the completion title that follows adds no
        // Finish.
        chat("Raid Failed!")
        title("Raid Completed!")
        assertEquals(listOf("Enter", "+Slime Gathering", "-Slime Gathering", "+Grootslang", "Fail"), events)
        assertNull(ContentModel.active)

        title("Nest of the Grootslangs")
        // INTERIM to WORLD counts as a world change; after the tick the timer is gone without a
        // Finish, and the chat shows the interruption notice.
        post(WorldStateEvent(WorldState.INTERIM, WorldState.WORLD, ""))
        TestGame.tick()
        title("Raid Completed!")
        assertNull(ContentModel.active)
        assertEquals("Enter", events.last())
        assertTrue(TestGame.chat.last().endsWith("Content timer for Nest of the Grootslangs has been interuptted!"))
    }

    @Test
    fun `box and sphere fire on the transition their condition names, counting once at max`() {
        // One counter per builder, in order: box on enter, box on leave, sphere on enter, sphere
        // on leave.
        val fired = IntArray(4)
        // Standing inside both shapes before building means no trigger starts with a transition.
        at(1.0, 1.0, 1.0)
        val (a, b, c) = listOf(class_243(0.0, 0.0, 0.0), class_243(2.0, 2.0, 2.0), class_243(1.0, 1.0, 1.0))
        val triggers = listOf(BoxTrigger.Builder(a, b), BoxTrigger.Builder(a, b, false),
            SphereTrigger.Builder(c, 1.0), SphereTrigger.Builder(c, 1.0, false)).mapIndexed { i, t -> t.build { fired[i]++ } }
        // Trace: staying at (1,1,1) fires nothing; moving to (5,5,5) leaves both shapes, so only
        // the leave triggers fire, giving 0, 1, 0, 1.
        at(1.0, 1.0, 1.0)
        at(5.0, 5.0, 5.0)
        assertEquals(listOf(0, 1, 0, 1), fired.toList())
        // Coming back inside fires both enter triggers, giving 1, 1, 1, 1.
        at(1.0, 1.0, 1.0)
        assertEquals(listOf(1, 1, 1, 1), fired.toList())
        // Once closed, these triggers do not react to later moves in this test.
        triggers.forEach { it.close() }

        var count = 0
        // With a maximum of 2, the first death leaves count at 0, the second fires it and the
        // third does not, so three deaths give 1.
        CountingTrigger.Builder(DeathTrigger.Builder, 2).build { count++ }
        post(CharacterDeathEvent())
        assertEquals(0, count)
        repeat(2) { post(CharacterDeathEvent()) }
        assertEquals(1, count)

        // Triggers that fire while they are built
        CountingTrigger.Builder(ImmediateTrigger, 1).build { count++ }
        // ImmediateTrigger fires during build, so count goes from 1 to 2 before build returns.
        assertEquals(2, count)
        // With ImmediateTrigger as its end, the timer finishes inside the constructor: Finish is
        // the only event and end is set.
        val timer = ContentTimer(DungeonType.DECREPIT_SEWERS, listOf(), ImmediateTrigger, listOf(DeathTrigger.Builder))
        assertEquals(listOf("Finish"), events)
        assertNotNull(timer.end)
    }
}
