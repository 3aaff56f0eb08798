// Replacement for the Buster protocol (working, called members only): packets the client sends.
package com.dormeria.buster.protocol.serverbound

import com.dormeria.buster.protocol.Packet
import com.dormeria.buster.types.guilds.AttackTimer
import com.dormeria.buster.types.guilds.TerritoryProfile

/** An attack timer seen by this client, for the server to pass on. */
data class ServerboundTerritoryAttackedPacket(val timer: AttackTimer) : Packet {
    override val type: String = javaClass.simpleName
}

/** The territories as this client sees them on [world]. */
data class ServerboundTerritoryProfileUpdatePacket(val world: String?, val profiles: Map<String, TerritoryProfile>) : Packet {
    override val type: String = javaClass.simpleName
}
