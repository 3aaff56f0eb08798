// Replacement for the Buster protocol (working, called members only): packets as JSON through esl's Model.
package com.dormeria.buster.protocol

import com.dormeria.buster.exceptions.PacketFormatException
import com.dormeria.buster.protocol.clientbound.ClientboundAccountPacket
import com.dormeria.buster.protocol.clientbound.ClientboundMapPacket
import com.dormeria.buster.protocol.clientbound.ClientboundResponsePacket
import com.dormeria.buster.protocol.clientbound.ClientboundTerritoryAttackedPacket
import com.dormeria.buster.protocol.clientbound.ClientboundWorldListPacket
import com.dormeria.buster.protocol.requests.GuildRequest
import com.dormeria.buster.protocol.serverbound.ServerboundTerritoryAttackedPacket
import com.dormeria.buster.protocol.serverbound.ServerboundTerritoryProfileUpdatePacket
import net.ixrerex.esl.Result
import net.ixrerex.esl.json.Json
import net.ixrerex.esl.model.Model

interface Packet : Json.Model {
    /** The packet's class name, a field of every packet so that `Model.export` writes it. */
    val type: String

    companion object {
        private val types: Map<String, Class<out Packet>> = listOf(
            ClientboundAccountPacket::class.java, ClientboundWorldListPacket::class.java,
            ClientboundMapPacket::class.java, ClientboundTerritoryAttackedPacket::class.java,
            ClientboundResponsePacket::class.java, ServerboundTerritoryAttackedPacket::class.java,
            ServerboundTerritoryProfileUpdatePacket::class.java, GuildRequest::class.java,
        ).associateBy { it.simpleName }

        /** The packet [json] holds; anything malformed fails with a [PacketFormatException]. */
        operator fun invoke(json: Json): Result<Packet> = try {
            val name = json["type"]?.element?.takeIf { it.isJsonPrimitive }?.asString
            val type = types[name] ?: throw PacketFormatException("Unknown packet type $name")
            // Model builds Kotlin classes through their constructors, so a missing field throws.
            val packet = Model.parse(json, type) as Packet? ?: throw PacketFormatException("Empty $name")
            Result.Success(packet)
        } catch (e: PacketFormatException) {
            Result.Fail(e)
        } catch (e: Exception) {
            Result.Fail(PacketFormatException("Malformed packet: ${e.message}", e))
        }
    }
}
