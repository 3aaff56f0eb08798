/*
 * Wraps a Ktor client WebSocket session, delegating the session interface to it, and converts
 * incoming text frames into Packet objects and outgoing packets into text frames. start() runs the
 * read loop; each decoded packet is handled in its own coroutine, which posts a BusterEvent.Packet
 * and, unless that post returns true, calls the listener registered in BusterService for the
 * packet's class. The account is assigned from outside, and ready reports whether that has
 * happened.
 */
package com.dormeria.client.buster

import com.dormeria.buster.api.Account
import com.dormeria.buster.exceptions.PacketFormatException
import com.dormeria.buster.protocol.Packet
import com.dormeria.client.Client
import com.dormeria.client.buster.events.BusterEvent
import com.dormeria.client.framework.events.post
import com.google.gson.stream.JsonReader
import io.ktor.client.plugins.websocket.ClientWebSocketSession
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.serialization.suitableCharset
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import java.io.ByteArrayInputStream
import java.nio.charset.Charset
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import net.ixrerex.esl.Result
import net.ixrerex.esl.get
import net.ixrerex.esl.json.Json
import net.ixrerex.esl.model.Model

internal class Socket(private val session: DefaultClientWebSocketSession) : ClientWebSocketSession by session {
    /**
     * The same charset is used to decode incoming frames and encode outgoing ones.
     */
    private val charset: Charset = call.request.headers.suitableCharset()

    lateinit var account: Account
    val ready: Boolean
        get() = ::account.isInitialized

    @Deprecated("Use cancel() instead.", ReplaceWith("cancel()", "kotlinx.coroutines.cancel"))
    @Suppress("DEPRECATION_ERROR")
    override fun terminate() = session.terminate()

    /**
     * Suspends until the incoming channel ends. Non-text frames are skipped, and every failure is
     * logged rather than rethrown.
     */
    suspend fun start() {
        try {
            for (frame in incoming) {
                if (frame is Frame.Text)
                    process(frame)
            }
        } catch (e: ClosedReceiveChannelException) {
            Client.info("Closed")
        } catch (e: CancellationException) {
            Client.info("Cancelled")
        } catch (ex: Throwable) {
            Client.error("Uncaught exception in Socket!", ex)
        }
    }

    /**
     * Failures other than PacketFormatException propagate to start(), whose catch-all logs them
     * and stops reading.
     */
    private suspend fun process(frame: Frame.Text) {
        val result = read(frame)
        if (result is Result.Fail) {
            // Malformed packets are silently dropped
            if (result.cause is PacketFormatException)
                return
            throw result.cause
        }
        val packet = result.get()
        // Handling runs in the session's scope so a slow listener does not hold up the next frame,
        // and its exceptions are only logged.
        launch {
            try {
                if (post(BusterEvent.Packet(this@Socket, packet)))
                    return@launch

                BusterService.listeners[packet::class.java]?.invoke(this@Socket, packet)
                    ?: return@launch
            } catch (ex: Exception) {
                Client.error("Error handing $packet!", ex)
            }
        }
    }

    suspend fun send(packet: Packet) {
        val bytes = Model.export(packet).asString().toByteArray(charset)

        outgoing.send(Frame.Text(true, bytes))
    }

    /**
     * The frame bytes are parsed as JSON and given to Packet, which reports a bad format as a
     * failed Result.
     */
    private fun read(frame: Frame.Text): Result<Packet> =
        Packet(Json(JsonReader(ByteArrayInputStream(frame.data).reader(charset))))

    suspend fun close() {
        close(CloseReason(CloseReason.Codes.NORMAL, ""))
    }
}
