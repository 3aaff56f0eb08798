/*
 * Sets up the mod when the client starts. It loads the config, puts each listener object on the
 * event bus, registers the features and the `/fuy` command, and turns the game's stop and
 * entity-load callbacks into the mod's own posted events. It then starts the Buster connection in
 * the background. Blocks launched through `inline` share one scope, so a slow task never holds up
 * the caller.
 */
package com.dormeria.client

import com.dormeria.client.buster.BusterService
import com.dormeria.client.buster.TerritoryList
import com.dormeria.client.commands.FuyCommand
import com.dormeria.client.events.EntityEvent
import com.dormeria.client.events.MinecraftEvent
import com.dormeria.client.features.ServerInfoOverlayFeature
import com.dormeria.client.features.war.wynntils.GuildMapImprovementsFeature
import com.dormeria.client.framework.Containers
import com.dormeria.client.framework.FabricLoader
import com.dormeria.client.framework.config.Config
import com.dormeria.client.framework.events.events
import com.dormeria.client.framework.events.post
import com.dormeria.client.framework.render.screen.Screens
import com.dormeria.client.framework.wynntils.Ticks
import com.dormeria.client.models.content.ContentModel
import com.dormeria.client.models.territories.eco.TerritoryScanner
import com.dormeria.client.models.territories.timers.TimerModel
import com.dormeria.client.models.territories.war.WarModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents
import net.ixrerex.esl.scheduling.Scheduler
import org.apache.logging.log4j.LogManager

/**
 * The mod's client entrypoint.
 */
object Client : ClientModInitializer {
    /**
     * All log lines go to one logger named "fuy" through `info` and `error`.
     */
    private val logger = LogManager.getLogger("fuy")

    fun info(message: String) = logger.info(message)

    fun error(message: String, ex: Throwable) = logger.error(message, ex)

    override fun onInitializeClient() {
        // Runs before any registration below, so everything registered afterwards starts with the
        // loaded settings.
        Config.load()
        info("Loaded the config from ${FabricLoader.configDir}")

        // The list holds objects, plus one `Class`: the file class `ConfigKt`, which carries the
        // listeners declared at top level in the config file.
        val listeners = listOf(
            Containers, Ticks, Screens, TerritoryList, TerritoryList.ProfileUpdateEvent, TerritoryScanner,
            TimerModel, WarModel, ContentModel, Class.forName("com.dormeria.client.framework.config.ConfigKt")
        )
        // Each entry's events are registered on the bus. From here on, any event posted reaches
        // the listeners of these objects.
        listeners.forEach { it.events.register() }
        // TimerModel is also handed to the scheduler, on top of its bus listeners.
        Scheduler.register(TimerModel)
        // The class entry logs its own name and the objects log their class name.
        // `substringAfterLast('.')` keeps only the simple name, so
        // "com.dormeria.client.framework.config.ConfigKt" logs as "ConfigKt".
        info("Registered listeners: " + listeners.joinToString { (it as? Class<*> ?: it.javaClass).name.substringAfterLast('.') })

        val features = listOf(ServerInfoOverlayFeature, GuildMapImprovementsFeature)
        features.forEach { it.register() }
        info("Registered features: " + features.joinToString())
        FuyCommand.register()
        info("Registered commands: /fuy guild, /fuy online")

        // The stop is re-posted as `MinecraftEvent.Stop`, so bus listeners can react without
        // touching Fabric.
        ClientLifecycleEvents.CLIENT_STOPPING.register { post(MinecraftEvent.Stop()) }
        // Every entity the client world loads becomes an `EntityEvent.Spawn`; the world argument
        // is dropped.
        ClientEntityEvents.ENTITY_LOAD.register { entity, _ -> post(EntityEvent.Spawn(entity)) }

        // `connect` returns its Job at once, so "Started" is logged before the socket is open, and
        // even if it never opens.
        BusterService.connect()
        info("Started")
    }
}

/**
 * With the SupervisorJob, a failing block does not cancel the scope or its other blocks.
 * Dispatchers.Default keeps these blocks off the thread that called `inline`.
 */
private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

/**
 * Starts the suspend block on the mod's own scope and returns at once.
 */
fun inline(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)
