/*
 * Keeps the mod's single websocket to the Buster server and matches server responses to requests.
 * `connect` opens the socket on the mod scope and stores it in `socket` while it is open. `send`
 * and `execute` use that field, so without a connection they do nothing or return null. `execute`
 * files a deferred answer under a fresh request id, and the `ClientboundResponsePacket` listener
 * completes it. Incoming packets reach handlers through `listeners`, a map built by reflection
 * over the `@Listener` methods of WorldList, TerritoryList and this object.
 */
package com.dormeria.client.buster

import com.dormeria.buster.protocol.Packet
import com.dormeria.buster.protocol.clientbound.ClientboundAccountPacket
import com.dormeria.buster.protocol.clientbound.ClientboundResponsePacket
import com.dormeria.buster.protocol.requests.Request
import com.dormeria.client.Client
import com.dormeria.client.framework.config.Storage
import com.dormeria.client.inline
import io.ktor.client.plugins.websocket.webSocket
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeoutOrNull
import net.ixrerex.esl.json.Json
import net.ixrerex.esl.model.Model
import net.ixrerex.esl.time.duration.seconds

/**
 * The link to the Buster server at [address].
 */
object BusterService : Storage {
    var address: String = "ws://localhost:25580/"

    /**
     * Every `@Listener` `Socket.on(packet)` function of the list objects, keyed by its packet class.
     */
    internal val listeners: Map<Class<*>, (Socket, Packet) -> Unit> by lazy {
        // A `Socket.on(packet)` extension compiles to a method that takes the receiver first. That
        // gives two parameters, with the packet class at index 1. If two methods take the same
        // packet class, `toMap` keeps the last one.
        listOf(WorldList, TerritoryList, this).flatMap { holder ->
            holder.javaClass.declaredMethods
                .filter { it.isAnnotationPresent(Listener::class.java) && it.parameterCount == 2 }
                .map { method ->
                    method.isAccessible = true
                    method.parameterTypes[1] to { socket: Socket, packet: Packet ->
                        try {
                            method.invoke(holder, socket, packet)
                        } catch (ex: InvocationTargetException) {
                            // A reflective call wraps anything the handler throws, so this unwraps
                            // it and callers see the handler's own exception.
                            throw ex.targetException
                        }
                        // The lambda must return Unit, and `invoke` returns Any?, which is
                        // discarded here.
                        Unit
                    }
                }
        }.toMap()
    }

    private var socket: Socket? = null
    /**
     * Starts at 0, so the first request gets id 1.
     */
    private val ids = AtomicInteger()
    private val pending = ConcurrentHashMap<Int, CompletableDeferred<Json?>>()

    fun connect(): Job = inline {
        try {
            client.webSocket(address) {
                Client.info("Connected to Buster at $address")
                Socket(this).also { socket = it }.start()
            }
        } catch (ex: Exception) {
            // Cancelling the connect job is not logged as an error.
            if (ex !is CancellationException)
                Client.error("Could not connect to Buster at $address!", ex)
        } finally {
            // Runs on close, failure or cancellation alike. After this, `send` drops packets and
            // `execute` returns null.
            socket = null
        }
    }

    /**
     * Dropped while no socket is open.
     */
    suspend fun send(packet: Packet) {
        socket?.send(packet)
    }

    /**
     * Sends the request and waits up to ten seconds for its response; null when there is none or
     * the server knows no result.
     */
    suspend fun <R> execute(request: Request<R>): R? {
        // The socket is read once, so clearing the field during this call does not affect it.
        val socket = socket ?: return null
        val answer = CompletableDeferred<Json?>()

        request.id = ids.incrementAndGet()
        // The answer is filed before sending, so a response that arrives before `await` still
        // finds it.
        pending[request.id] = answer
        try {
            socket.send(request)
            // Null on a ten-second timeout and also when the response carries a null result.
            // Otherwise the JSON is parsed into the request's result type.
            val result = withTimeoutOrNull(10.seconds.toMillis()) { answer.await() } ?: return null
            @Suppress("UNCHECKED_CAST")
            return Model.parse(result, request.result) as R?
        } finally {
            // Removed on every path, including timeouts. A response that arrives late then finds
            // no entry, and its `?.` below does nothing.
            pending.remove(request.id)
        }
    }

    @Listener
    private fun Socket.on(packet: ClientboundAccountPacket) {
        account = packet.account
    }

    @Listener
    private fun Socket.on(packet: ClientboundResponsePacket) {
        // Responses are matched only by id; an id with no waiting request is ignored.
        pending[packet.id]?.complete(packet.result)
    }
}
