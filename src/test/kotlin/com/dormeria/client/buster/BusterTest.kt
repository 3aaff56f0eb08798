/*
 * Checks Buster's packet decoding and how TerritoryList turns successive map packets into
 * TerritoryEvent.Changed events. TestGame starts the mod once before all tests. The map helper
 * builds ClientboundMapPacket instances that differ only in names, owners and acquired times. The
 * read helper parses a frame the way Socket does. The change test replaces TerritoryList's private
 * snapshot and the global event listener, and both are put back in a finally block so later tests
 * see the original state.
 */
package com.dormeria.client.buster

import com.dormeria.buster.api.Guild
import com.dormeria.buster.api.Territory
import com.dormeria.buster.exceptions.PacketFormatException
import com.dormeria.buster.protocol.Packet
import com.dormeria.buster.protocol.clientbound.ClientboundMapPacket
import com.dormeria.client.TestGame
import com.dormeria.client.buster.events.TerritoryEvent
import com.dormeria.client.features.war.wynntils.GuildMapImprovementsFeature
import com.dormeria.client.framework.Objenesis
import com.google.gson.stream.JsonReader
import com.wynntils.core.WynntilsMod
import java.util.Date
import java.util.UUID
import net.ixrerex.esl.Result
import net.ixrerex.esl.json.Json
import net.ixrerex.esl.model.Model
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class BusterTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun start() = TestGame.start()
    }

    private val a = Guild.Info(UUID.randomUUID(), "Alpha", "ALP")
    private val b = Guild.Info(UUID.randomUUID(), "Beta", "BET")

    /**
     * Each triple is (name, acquired millis, owner). Every territory shares one 10x10 box and a
     * LOW rating, so maps can differ only by owner and acquired time.
     */
    private fun map(vararg t: Triple<String, Long, Guild.Info>) = ClientboundMapPacket(t.map { (name, acquired, owner) ->
        Territory(name, Territory.Location(Territory.Point(0, 0), Territory.Point(10, 10)), owner, Date(acquired), Territory.Rating.LOW)
    }, Date(5))

    // As Socket reads a text frame.
    private fun read(frame: String) = Packet(Json(JsonReader(frame.reader())))

    @Test
    fun `a packet survives its JSON round trip and a malformed frame fails with PacketFormatException`() {
        val packet = map(Triple("Ragni", 1L, a))
        // Exports the packet to a JSON string and parses it back; the result must be a Success
        // that is equal to the original packet.
        assertEquals(Result.Success(packet), read(Model.export(packet).asString()))
        // The first frame breaks off in the middle of an object, and the second is complete JSON
        // whose type is not a packet. Both must fail with a PacketFormatException cause, not some
        // other exception.
        for (frame in listOf("{\"type\":", "{\"type\":\"Nope\"}"))
            assertTrue((read(frame) as Result.Fail).cause is PacketFormatException, frame)
    }

    @Test
    fun `only a second map fires Changed, for territories whose acquired time changed`() {
        // The private snapshot is read by reflection so it can be set to null and then restored;
        // with a null snapshot the first map fires no Changed event, as the first assertion
        // checks.
        val field = TerritoryList.javaClass.getDeclaredField("territories").apply { isAccessible = true }
        val saved = field.get(TerritoryList)
        val listener = WynntilsMod.eventListener
        val changed = mutableListOf<Pair<String, Guild.Info>>()
        // Sends a packet through the listener BusterService registered for its class, as the
        // socket would, with a bare Socket instance.
        val feed = { p: Packet -> BusterService.listeners[p.javaClass]!!(Objenesis<Socket>(), p) }
        // The POI rebuild needs the mixin invoker, which only the example host applies.
        GuildMapImprovementsFeature.setUserEnabled(false)
        field.set(TerritoryList, null)
        // Records only Changed events, as (territory name, previous owner) pairs.
        WynntilsMod.eventListener = { if (it is TerritoryEvent.Changed) changed += it.territory to it.previous }
        try {
            feed(map(Triple("A", 1, a), Triple("B", 1, a), Triple("D", 1, a)))
            assertEquals(listOf<Any>(), changed)
            // A keeps acquired time 1, so it fires nothing. B goes from 1 to 2 and reports its old
            // owner, a. C is new and reports GuildList.NONE. D is no longer in the map and fires
            // nothing.
            feed(map(Triple("A", 1, a), Triple("B", 2, b), Triple("C", 2, b)))
            assertEquals(listOf("B" to a, "C" to GuildList.NONE), changed)
        } finally {
            WynntilsMod.eventListener = listener
            field.set(TerritoryList, saved)
            GuildMapImprovementsFeature.setUserEnabled(true)
        }
    }
}
