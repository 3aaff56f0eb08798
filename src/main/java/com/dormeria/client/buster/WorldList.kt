/*
 * Keeps the most recent world list pushed over the socket and passes every lookup, by name, world,
 * UUID or player, on to it. Until the first packet arrives, lookups answer as empty or null. Each
 * packet replaces the whole list.
 */
package com.dormeria.client.buster

import com.dormeria.buster.api.PlayerType
import com.dormeria.buster.api.World
import com.dormeria.buster.protocol.clientbound.ClientboundWorldListPacket
import java.util.UUID
import net.ixrerex.esl.iteration.Iterators

object WorldList : World.List {
    override val size: Int
        get() = worlds?.size ?: 0

    private var worlds: World.List? = null
    override fun contains(element: World): Boolean {
        return worlds?.contains(element) ?: false
    }

    override fun containsAll(elements: Collection<World>): Boolean {
        return worlds?.containsAll(elements) ?: elements.isEmpty()
    }

    override fun get(world: String): World? {
        return worlds?.get(world)
    }

    override fun get(world: World): World? {
        return worlds?.get(world)
    }

    override fun get(uuid: UUID): World? {
        return worlds?.get(uuid)
    }

    override fun get(player: PlayerType): World? {
        return worlds?.get(player)
    }

    override fun isEmpty(): Boolean {
        // With no list yet, the collection reports itself empty.
        return worlds?.isEmpty() ?: true
    }

    override fun iterator(): Iterator<World> {
        return worlds?.iterator() ?: Iterators.empty()
    }

    @Listener
    private fun Socket.on(packet: ClientboundWorldListPacket) {
        worlds = packet.wrap()
    }

    /**
     * As a member extension, this property can be used only where WorldList is in scope as a
     * receiver. It returns the same result as get(player).
     */
    val PlayerType.world: World?
        get() = get(this)
}
