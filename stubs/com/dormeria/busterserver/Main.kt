// Stand-in for the Buster server (a small local WebSocket server over a JSON data file; not part of the mod).
package com.dormeria.busterserver

import com.dormeria.buster.Buster
import com.dormeria.buster.api.Account
import com.dormeria.buster.api.Guild
import com.dormeria.buster.api.Territory
import com.dormeria.buster.api.World
import com.dormeria.buster.protocol.Packet
import com.dormeria.buster.protocol.clientbound.ClientboundAccountPacket
import com.dormeria.buster.protocol.clientbound.ClientboundMapPacket
import com.dormeria.buster.protocol.clientbound.ClientboundResponsePacket
import com.dormeria.buster.protocol.clientbound.ClientboundTerritoryAttackedPacket
import com.dormeria.buster.protocol.clientbound.ClientboundWorldListPacket
import com.dormeria.buster.protocol.requests.GuildRequest
import com.dormeria.buster.protocol.serverbound.ServerboundTerritoryAttackedPacket
import com.google.gson.Gson
import io.ktor.http.HttpHeaders
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.DefaultWebSocketSession
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import java.io.File
import java.time.Instant
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.runBlocking
import net.ixrerex.esl.Result
import net.ixrerex.esl.json.Json
import net.ixrerex.esl.model.Model

// The data file's shape.
private class FileData(val worlds: List<WorldData>?, val guilds: List<GuildData>?, val territories: List<TerritoryData>?)
private class WorldData(val name: String, val startedMinutesAgo: Double)
private class GuildData(val name: String, val tag: String, val level: Int, val xp: Long, val required: Long, val members: List<MemberData>?)
private class MemberData(val name: String, val rank: Guild.Rank?, val world: String?)
/** [area] is x1, z1, x2, z2; [owner] a guild tag; [acquired] an ISO instant, so a reload keeps it. */
private class TerritoryData(val name: String, val owner: String, val defense: Territory.Rating, val acquired: String, val area: List<Int>)

private class Data(val worlds: List<World>, val guilds: List<Guild>, val territories: List<Territory>)

private class Client(val session: DefaultWebSocketSession, val username: String) {
    suspend fun send(packet: Packet) = session.send(Frame.Text(Model.export(packet).asString()))
}

private val clients = ConcurrentHashMap.newKeySet<Client>()
// A world keeps its start across reloads while its name and age in the file stay the same.
private val starts = HashMap<Pair<String, Double>, Long>()
private lateinit var data: Data

private fun player(name: String): UUID = UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray())

private fun load(file: File): Data {
    val raw = Gson().fromJson(file.readText(), FileData::class.java)
    val now = System.currentTimeMillis()
    val guilds = raw.guilds.orEmpty().map { g ->
        val members = g.members.orEmpty().map { Guild.Member(player(it.name), it.name, it.rank) }
        Guild(UUID.nameUUIDFromBytes("Guild:${g.name}".toByteArray()), g.name, g.tag, g.level, g.xp, g.required, members)
    }
    val online = raw.guilds.orEmpty().flatMap { it.members.orEmpty() }.filter { it.world != null }
    val worlds = raw.worlds.orEmpty().map { w ->
        val start = starts.getOrPut(w.name to w.startedMinutesAgo) { now - (w.startedMinutesAgo * 60_000).toLong() }
        World(w.name, Date(start), online.filter { it.world == w.name }.map { player(it.name) }.toSet())
    }
    val territories = raw.territories.orEmpty().map { t ->
        val owner = guilds.first { it.tag.equals(t.owner, true) }.info
        val location = Territory.Location(Territory.Point(t.area[0], t.area[1]), Territory.Point(t.area[2], t.area[3]))
        Territory(t.name, location, owner, Date.from(Instant.parse(t.acquired)), t.defense)
    }
    return Data(worlds, guilds, territories)
}

private suspend fun Client.receive(packet: Packet) {
    when (packet) {
        is GuildRequest -> {
            val guild = data.guilds.firstOrNull { it.name.equals(packet.name, true) || it.tag.equals(packet.name, true) }
            send(ClientboundResponsePacket(packet.id, guild?.let { Model.export(it) }))
        }
        is ServerboundTerritoryAttackedPacket ->
            clients.filter { it !== this }.forEach { it.send(ClientboundTerritoryAttackedPacket(packet.timer)) }
    }
}

fun main(args: Array<String>) {
    fun arg(name: String) = args.indexOf(name).takeIf { it >= 0 }?.let { args.getOrNull(it + 1) }
    val port = arg("--port")?.toInt() ?: 25580
    val file = File(arg("--data") ?: error("--data FILE is required"))
    serve(port, file)
    println("Buster stand-in on 127.0.0.1:$port with ${file.path}")

    // `reload` re-reads the file and pushes the new world list and map to every client.
    while (true) {
        val line = readlnOrNull()?.trim() ?: break
        if (line != "reload") continue
        val current = runCatching { load(file) }.onFailure { println("reload failed: ${it.message}") }.getOrNull() ?: continue
        data = current
        runBlocking {
            clients.forEach {
                it.send(ClientboundWorldListPacket(current.worlds))
                it.send(ClientboundMapPacket(current.territories, Date()))
            }
        }
        println("reloaded: ${current.worlds.size} worlds, ${current.territories.size} territories, ${current.guilds.size} guilds")
    }
    Thread.currentThread().join()
}

/** Loads [file] and starts the server on [port] without waiting; the caller may stop it. */
fun serve(port: Int, file: File): EmbeddedServer<*, *> {
    data = load(file)
    return embeddedServer(CIO, port = port, host = "127.0.0.1") {
        install(WebSockets)
        routing {
            webSocket("/{...}") {
                val hello = Buster.parameters(call.request.headers[HttpHeaders.SecWebSocketExtensions])
                val username = hello["username"] ?: "unknown"
                val uuid = hello["uuid"]?.let { runCatching { UUID.fromString(it) }.getOrNull() } ?: player(username)
                println("connect $username $uuid version=${hello["version"]}")
                val client = Client(this, username)
                clients += client
                try {
                    val current = data
                    client.send(ClientboundAccountPacket(Account(uuid, username)))
                    client.send(ClientboundWorldListPacket(current.worlds))
                    client.send(ClientboundMapPacket(current.territories, Date()))
                    for (frame in incoming) {
                        if (frame !is Frame.Text) continue
                        val text = frame.readText()
                        println("recv $username: ${text.replace('\n', ' ')}")
                        when (val packet = runCatching { Packet(Json(text)) }.getOrElse { Result.Fail(it) }) {
                            is Result.Success -> runCatching { client.receive(packet.value) }
                                .onFailure { println("error handling packet from $username: $it") }
                            is Result.Fail -> println("bad packet from $username: ${packet.cause.message}")
                        }
                    }
                } finally {
                    clients -= client
                    println("disconnect $username")
                }
            }
        }
    }.start(wait = false)
}
