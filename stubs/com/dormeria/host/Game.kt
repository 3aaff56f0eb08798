// Example host: stand-in for Minecraft and Fabric, for this mod only. It starts the mod's entrypoints
// from fabric.mod.json, then plays one game event per input line into the stand-ins and prints what a
// player would see (chat, drawn text, sounds, container clicks, the config screen) and every event the
// mod posts. The line syntax is in the README.
package com.dormeria.host

import com.dormeria.client.models.content.ContentTimer
import com.dormeria.client.models.content.Stage
import com.dormeria.client.models.territories.war.War
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.mojang.authlib.GameProfile
import com.terraformersmc.modmenu.api.ModMenuApi
import com.wynntils.core.WynntilsMod
import com.wynntils.core.components.Handlers
import com.wynntils.core.components.Managers
import com.wynntils.core.components.Models
import com.wynntils.core.text.StyledText
import com.wynntils.handlers.chat.event.ChatMessageReceivedEvent
import com.wynntils.mc.event.AdvancementUpdateEvent
import com.wynntils.mc.event.BossHealthUpdateEvent
import com.wynntils.mc.event.ConnectionEvent
import com.wynntils.mc.event.ContainerCloseEvent
import com.wynntils.mc.event.ContainerSetContentEvent
import com.wynntils.mc.event.InventoryMouseClickedEvent
import com.wynntils.mc.event.MenuEvent
import com.wynntils.mc.event.SubtitleSetTextEvent
import com.wynntils.mc.event.TickEvent
import com.wynntils.mc.event.TitleSetTextEvent
import com.wynntils.models.character.event.CharacterDeathEvent
import com.wynntils.models.worlds.type.WorldState
import com.wynntils.utils.mc.McUtils
import com.wynntils.utils.wynn.ContainerUtils
import java.io.File
import java.nio.file.Path
import java.util.UUID
import kotlin.system.exitProcess
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry
import me.shedaniel.clothconfig2.api.ClothConfigScreen
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.client.command.v2.ClientCommands
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.RenderLog
import net.minecraft.class_1259
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1735
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2629
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_3917
import net.minecraft.class_437
import net.minecraft.class_4587
import net.minecraft.class_638
import net.minecraft.class_746
import net.minecraft.class_9290
import net.minecraft.class_9334
import net.ixrerex.esl.time.TimeUnit
import net.ixrerex.esl.time.duration.FormatFlag
import net.neoforged.bus.api.Event
import org.lwjgl.glfw.GLFW

object Game {
    private val mc: class_310 get() = class_310.instance
    private val mob = class_1299<class_1297>("mob")
    private val bars = mutableMapOf<String, UUID>()
    private var container = 0
    private var config: ClothConfigScreen? = null
    private var mouse = 0.0 to 0.0
    private val keys = mapOf(
        "backspace" to GLFW.GLFW_KEY_BACKSPACE, "delete" to GLFW.GLFW_KEY_DELETE, "left" to GLFW.GLFW_KEY_LEFT,
        "right" to GLFW.GLFW_KEY_RIGHT, "escape" to GLFW.GLFW_KEY_ESCAPE, "enter" to GLFW.GLFW_KEY_ENTER,
        "a" to GLFW.GLFW_KEY_A, "c" to GLFW.GLFW_KEY_C, "v" to GLFW.GLFW_KEY_V, "x" to GLFW.GLFW_KEY_X
    )

    @JvmStatic
    fun run(args: Array<String>) {
        Thread.currentThread().name = "Render thread"
        val options = args.toList().chunked(2).associate { it[0].removePrefix("--") to it.getOrElse(1) { "" } }
        val name = options["player"] ?: "Player"
        mc.profile = GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray()), name)
        mc.field_1724 = class_746(mc.profile)
        mc.field_1687 = class_638()
        val dir = Path.of(options["config"] ?: "run/config")
        FabricLoader.current = object : FabricLoader {
            override val configDir: Path = dir
        }

        McUtils.chatListener = { println("[chat] ${StyledText.fromComponent(it).stringWithoutFormatting}") }
        McUtils.soundListener = { println("[sound] ${it.id}") }
        ContainerUtils.listener = { println("[container] $it") }
        Handlers.Command.listener = { println("[command] $it") }
        WynntilsMod.eventListener = { if (it.javaClass.name.startsWith("com.dormeria")) println("[event] ${describe(it)}") }

        val entrypoints = Game::class.java.classLoader.getResources("fabric.mod.json").toList()
            .map { it.openStream().reader().use(JsonParser::parseReader).asJsonObject["entrypoints"].asJsonObject }
        fun create(key: String) = entrypoints.flatMap { it[key]?.asJsonArray ?: listOf<JsonElement>() }.map {
            val cls = Class.forName(if (it.isJsonObject) it.asJsonObject["value"].asString else it.asString)
            println("[host] entrypoint $key -> ${cls.name}")
            cls.kotlin.objectInstance ?: cls.getConstructor().newInstance()
        }
        val menus = create("modmenu").filterIsInstance<ModMenuApi>()
        // Only the client entrypoints are run here, and modmenu ones are only built for the config
        // command; Fabric Loader also runs every main entrypoint before the client ones.
        create("client").filterIsInstance<ClientModInitializer>().forEach { it.onInitializeClient() }
        println("[host] ready: config in ${dir.toAbsolutePath()}")

        val input = options["script"]?.let { File(it).bufferedReader() } ?: System.`in`.bufferedReader()
        for (line in input.lineSequence()) {
            if (line.isBlank() || line.startsWith("#")) continue
            println("> $line")
            val screen = mc.field_1755
            try {
                play(line.trimStart(), menus)
            } catch (ex: Exception) {
                println("[host] ${ex.javaClass.simpleName}: ${ex.message}")
            }
            // The game advances exactly one tick per input line, plus what tick and wait ask for,
            // whereas Minecraft's client ticks on its own at 20 ticks a second.
            tick()
            if (mc.field_1755 !== screen)
                println("[screen] " + (mc.field_1755?.let { it as? ClothConfigScreen ?: it.javaClass.simpleName.takeUnless { n -> n == "class_437" } ?: it.method_25440().string } ?: "none"))
        }
        stop()
    }

    private fun describe(event: Event): String {
        val fields = generateSequence<Class<*>>(event.javaClass) { it.superclass }.takeWhile { it != Event::class.java }
            .flatMap { it.declaredFields.asSequence() }.filterNot { java.lang.reflect.Modifier.isStatic(it.modifiers) }
            .joinToString { it.isAccessible = true; "${it.name}=${show(it.get(event)).take(120)}" }
        return "${event.javaClass.name.substringAfterLast('.').replace('$', '.')}($fields)"
    }

    private fun show(value: Any?): String = when (value) {
        is ContentTimer -> "${value.type.print()} (${value.duration.print(FormatFlag.COMPACT, TimeUnit.MILLISECONDS)})"
        is Stage -> value.name
        is War -> "War(${value.territory.name}, started=${value.hasStarted}, tower=${value.tower.stats})"
        else -> value.toString()
    }

    private fun tick() {
        WynntilsMod.runMainThreadQueue()
        WynntilsMod.postEvent(TickEvent())
    }

    private fun text(line: String) = StyledText.fromString(line).component

    private fun stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(mc)
        println("[host] stopped")
        exitProcess(0)
    }

    private fun play(line: String, menus: List<ModMenuApi>) {
        val word = line.substringBefore(' ')
        // Only a completion keeps the trailing space: it asks for the next word.
        val rest = line.substringAfter(' ', "").let { if (word == "complete") it else it.trimEnd() }
        val numbers by lazy { rest.split(' ').filter(String::isNotEmpty).map(String::toDouble) }
        when (word) {
            "complete" -> println("[complete] ${ClientCommands.suggest(rest)}")
            "chat" -> WynntilsMod.postEvent(ChatMessageReceivedEvent(StyledText.fromString(rest)))
            "tick" -> repeat(rest.toIntOrNull() ?: 1) { tick() }
            "wait" -> repeat(((rest.toLongOrNull() ?: 1000) / 50).toInt()) { Thread.sleep(50); tick() }
            "world" -> Models.WorldState.setState(WorldState.WORLD, rest)
            "hub" -> Models.WorldState.setState(WorldState.HUB)
            "pos" -> mc.field_1724!!.position = class_243(numbers[0], numbers[1], numbers[2])
            "bossbar", "bossbar-name" -> {
                val bar = rest.substringBefore(' ')
                // An added bar always gets progress 1 with the fixed RED and PROGRESS values,
                // where a packet from a game server carries its own.
                val add = if (word == "bossbar") class_2629.Add(1f, class_1259.class_1260.RED, class_1259.class_1261.PROGRESS) else null
                WynntilsMod.postEvent(BossHealthUpdateEvent(class_2629(bars.getOrPut(bar, UUID::randomUUID), text(rest.substringAfter(' ')), add)))
            }
            "death" -> WynntilsMod.postEvent(CharacterDeathEvent())
            "title" -> WynntilsMod.postEvent(TitleSetTextEvent(text(rest)))
            "subtitle" -> WynntilsMod.postEvent(SubtitleSetTextEvent(text(rest)))
            "spawn" -> ClientEntityEvents.ENTITY_LOAD.invoker().onLoad(class_1297(mob, customName = text(rest)), mc.field_1687!!)
            "advancement" -> WynntilsMod.postEvent(AdvancementUpdateEvent())
            "pois" -> Models.Territory.territoryPois.forEach { (name, poi) -> println("[poi] $name: $poi") }
            "disconnect" -> WynntilsMod.postEvent(ConnectionEvent.DisconnectedEvent())
            "container" -> {
                container = rest.substringBefore(' ').toInt()
                val title = text(rest.substringAfter(' '))
                mc.method_1507(class_437(title))
                // The menu type is always generic_9x6 whatever the title or the later item count,
                // where a game server sends the real type of each menu.
                WynntilsMod.postEvent(MenuEvent.MenuOpenedEvent.Pre(container, class_3917<Any>("generic_9x6"), title))
            }
            "items" -> {
                val items = rest.split(';').map { it.trim() }.filter(String::isNotEmpty).associate { slot ->
                    val (index, item) = slot.split('=', limit = 2)
                    val lines = item.split('|')
                    index.trim().toInt() to class_1799(class_1792(lines[0])).apply {
                        method_57379(class_9334.field_49631, text(lines[0]))
                        method_57379(class_9334.field_49632, class_9290(lines.drop(1).map(::text)))
                    }
                }
                // The list ends at the highest slot given, with gaps filled by one default stack,
                // whereas Minecraft's content packet carries every slot of the menu.
                val list = (0..(items.keys.maxOrNull() ?: -1)).map { items[it] ?: class_1799(class_1802.field_8162) }
                WynntilsMod.postEvent(ContainerSetContentEvent.Pre(list, container))
            }
            "slot" -> WynntilsMod.postEvent(InventoryMouseClickedEvent(0.0, 0.0, 0, class_1735(rest.toInt())))
            "close" -> {
                WynntilsMod.postEvent(ContainerCloseEvent.Pre(container))
                mc.method_1507(null)
            }
            "click", "drag", "release" -> {
                val screen = mc.field_1755 ?: return println("[host] no screen")
                val button = numbers.getOrNull(2)?.toInt() ?: 0
                val (x, y) = numbers[0] to numbers[1]
                when (word) {
                    "click" -> screen.method_25402(x, y, button)
                    "drag" -> screen.method_25403(x, y, button, x - mouse.first, y - mouse.second)
                    else -> screen.method_25406(x, y, button)
                }
                mouse = x to y
            }
            "key" -> {
                val parts = rest.split(' ')
                class_437.modifiers = (if ("ctrl" in parts) GLFW.GLFW_MOD_CONTROL else 0) or (if ("shift" in parts) GLFW.GLFW_MOD_SHIFT else 0)
                val code = keys.getValue(parts[0].lowercase())
                // The key is always sent with scancode 0, where GLFW gives Minecraft the key's
                // real scancode.
                mc.field_1755?.method_25404(code, 0, class_437.modifiers)
                class_437.modifiers = 0
            }
            "type" -> rest.forEach { mc.field_1755?.method_25400(it, 0) }
            "tab" -> mc.field_1690.field_1907.field_1653 = true
            "untab" -> mc.field_1690.field_1907.field_1653 = false
            "render" -> render()
            "config" -> config(rest, menus)
            "stop" -> stop()
            else -> if (line.startsWith("/")) ClientCommands.execute(line.trimEnd()) else println("[host] unknown line")
        }
    }

    private fun render() {
        RenderLog.draws.clear()
        val pose = class_4587()
        val buffers = mc.method_22940().method_23000()
        Managers.Overlay.renderOverlays(pose, buffers, 0f)
        mc.field_1755?.method_25394(class_332(pose, buffers), mouse.first.toInt(), mouse.second.toInt(), 0f)
        // Outlined text is drawn five times in a row; the last of such a run is the visible one.
        RenderLog.draws.filterIndexed { i, draw -> draw.text.isNotEmpty() && RenderLog.draws.getOrNull(i + 1)?.text != draw.text }
            .forEach { println("[draw] (${"%.1f".format(it.x)}, ${"%.1f".format(it.y)}) ${it.text}" + if (it.color and 0xFFFFFF == 0xFFFFFF) "" else "  #%06X".format(it.color and 0xFFFFFF)) }
    }

    private fun config(line: String, menus: List<ModMenuApi>) {
        val command = line.substringBefore(' ')
        when (command) {
            "", "open" -> {
                config = menus.first().getModConfigScreenFactory().create(null) as ClothConfigScreen
                for (category in config!!.categories) {
                    println("[config] ${category.name.string}")
                    category.entries.forEach { println("[config]   ${it.fieldName.string} = ${show(it)}") }
                }
                for (overlay in Managers.Overlay.getOverlays())
                    overlay.getConfigOptions().forEach { println("[wynntils] $overlay: ${it.getDisplayName()} = ${it.get()} (${it.javaClass.simpleName})") }
            }
            "set" -> {
                val (title, value) = line.substringAfter(' ').split('=', limit = 2).map(String::trim)
                @Suppress("UNCHECKED_CAST")
                val entry = config!!.categories.flatMap { it.entries }.first { it.fieldName.string == title } as AbstractConfigListEntry<Any?>
                entry.value = when (val old = entry.value) {
                    is Boolean -> value.toBoolean()
                    is Int -> value.toInt()
                    is Float -> value.toFloat()
                    is Double -> value.toDouble()
                    is Enum<*> -> old.javaClass.enumConstants.first { (it as Enum<*>).name == value }
                    else -> value
                }
                println("[config] $title = ${show(entry)}")
            }
            "save" -> config!!.save().also { println("[config] saved") }
        }
    }

    private fun show(entry: AbstractConfigListEntry<*>): String = when (val value = entry.value) {
        is Int -> if (entry.fieldName.string.contains("Color")) "#%08X".format(value) else value.toString()
        else -> value.toString()
    }
}
