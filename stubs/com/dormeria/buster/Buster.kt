// Replacement for the Buster protocol (working, called members only): the client's WebSocket extension.
package com.dormeria.buster

import io.ktor.util.AttributeKey
import io.ktor.websocket.Frame
import io.ktor.websocket.WebSocketExtension
import io.ktor.websocket.WebSocketExtensionFactory
import io.ktor.websocket.WebSocketExtensionHeader
import java.util.UUID

/**
 * Names the player to the server in the handshake (`buster; username=..; uuid=..; version=..`);
 * frames pass through unchanged.
 */
class Buster private constructor(private val config: Config) : WebSocketExtension<Buster.Config> {
    class Config {
        lateinit var username: String
        lateinit var uuid: UUID
        var version: String = Buster.version
    }

    override val factory: WebSocketExtensionFactory<Config, Buster> get() = Buster

    override val protocols: List<WebSocketExtensionHeader>
        get() = listOf(WebSocketExtensionHeader(NAME, listOf(
            "username=${config.username}", "uuid=${config.uuid}", "version=${config.version}"
        )))

    // The server need not echo the extension; it stays installed either way.
    override fun clientNegotiation(negotiatedProtocols: List<WebSocketExtensionHeader>): Boolean = true

    override fun serverNegotiation(requestedProtocols: List<WebSocketExtensionHeader>): List<WebSocketExtensionHeader> =
        requestedProtocols.filter { it.name == NAME }

    override fun processOutgoingFrame(frame: Frame): Frame = frame

    override fun processIncomingFrame(frame: Frame): Frame = frame

    companion object : WebSocketExtensionFactory<Config, Buster> {
        const val NAME = "buster"
        const val version = "1.0.0"

        override val key: AttributeKey<Buster> = AttributeKey(NAME)
        override val rsv1: Boolean = false
        override val rsv2: Boolean = false
        override val rsv3: Boolean = false

        override fun install(config: Config.() -> Unit): Buster = Buster(Config().apply(config))

        /** The handshake parameters of a `Sec-WebSocket-Extensions` header value (empty when absent). */
        fun parameters(header: String?): Map<String, String> =
            header?.let { io.ktor.websocket.parseWebSocketExtensions(it) }
                ?.firstOrNull { it.name == NAME }?.parseParameters()?.toMap().orEmpty()
    }
}
