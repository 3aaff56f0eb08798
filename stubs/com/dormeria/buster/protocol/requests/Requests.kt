// Replacement for the Buster protocol (working, called members only): requests the server answers.
package com.dormeria.buster.protocol.requests

import com.dormeria.buster.api.Guild
import com.dormeria.buster.protocol.Packet

/** A packet answered by a ClientboundResponsePacket with the same [id], whose result parses as [result]. */
interface Request<R> : Packet {
    var id: Int
    val result: Class<R>
}

/** The guild named [name] (name or tag, any case). */
data class GuildRequest(val name: String) : Request<Guild> {
    override val type: String = javaClass.simpleName
    override var id: Int = 0
    override val result: Class<Guild> get() = Guild::class.java
}
