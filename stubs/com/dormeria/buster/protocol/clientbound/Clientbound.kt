// Replacement for the Buster protocol (working, called members only): packets the server sends.
package com.dormeria.buster.protocol.clientbound

import com.dormeria.buster.api.Account
import com.dormeria.buster.api.PlayerType
import com.dormeria.buster.api.Territory
import com.dormeria.buster.api.World
import com.dormeria.buster.protocol.Packet
import com.dormeria.buster.types.guilds.AttackTimer
import java.util.Date
import java.util.UUID
import net.ixrerex.esl.json.Json

/** Sent first on connect. */
data class ClientboundAccountPacket(val account: Account) : Packet {
    override val type: String = javaClass.simpleName
}

data class ClientboundWorldListPacket(val worlds: List<World>) : Packet {
    override val type: String = javaClass.simpleName

    fun wrap(): World.List = object : World.List, Collection<World> by worlds {
        private val names = worlds.associateBy { it.name }

        override fun get(world: String) = names[world]
        override fun get(world: World) = names[world.name]
        override fun get(uuid: UUID) = worlds.firstOrNull { uuid in it.players }
        override fun get(player: PlayerType) = get(player.uuid)
    }
}

/** The territory map as of [timestamp]. */
data class ClientboundMapPacket(val territories: List<Territory>, val timestamp: Date) : Packet {
    override val type: String = javaClass.simpleName

    fun wrap(): Territory.List = object : Territory.List, Collection<Territory> by territories {
        private val names = territories.associateBy { it.name }

        override val guilds = territories.groupBy { it.owner.uuid }
        override val timestamp = this@ClientboundMapPacket.timestamp

        override fun get(territory: String) = names[territory]
        override fun get(territory: Territory) = names[territory.name]
    }
}

/** Another client's attack timer. */
data class ClientboundTerritoryAttackedPacket(val timer: AttackTimer) : Packet {
    override val type: String = javaClass.simpleName
}

/** The answer to the request with [id]; a null [result] means nothing was found. */
data class ClientboundResponsePacket(val id: Int, val result: Json?) : Packet {
    override val type: String = javaClass.simpleName
}
