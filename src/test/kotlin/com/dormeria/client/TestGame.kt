package com.dormeria.client

import com.dormeria.buster.api.Territory
import com.dormeria.buster.protocol.clientbound.ClientboundMapPacket
import com.dormeria.client.buster.BusterService
import com.dormeria.client.buster.Socket
import com.dormeria.client.framework.Objenesis
import com.wynntils.core.WynntilsMod
import com.wynntils.core.text.StyledText
import com.wynntils.mc.event.TickEvent
import com.wynntils.utils.mc.McUtils
import java.nio.file.Files
import java.nio.file.Path
import java.util.Date
import net.fabricmc.loader.api.FabricLoader

/**
 * Starts the mod once for all tests, as the host does, with its config in a temporary folder and
 * Buster pointed at a closed port; tests that need a server start the stand-in themselves.
 */
object TestGame {
    val config: Path = Files.createTempDirectory("fuy-config")

    /** Plain text of every chat line the mod sent. */
    val chat = mutableListOf<String>()

    private val started by lazy {
        FabricLoader.current = object : FabricLoader {
            override val configDir: Path = config
        }
        McUtils.chatListener = { chat += StyledText.fromComponent(it).stringWithoutFormatting }
        BusterService.address = "ws://localhost:9/"
        Client.onInitializeClient()
    }

    fun start() = started

    /** One client tick: queued main-thread events, then the tick event. */
    fun tick() {
        WynntilsMod.runMainThreadQueue()
        WynntilsMod.postEvent(TickEvent())
    }

    /** Hands the mod a Buster map of [list], as the socket does. */
    fun map(vararg list: Territory) =
        BusterService.listeners[ClientboundMapPacket::class.java]!!(Objenesis<Socket>(), ClientboundMapPacket(list.toList(), Date()))
}
