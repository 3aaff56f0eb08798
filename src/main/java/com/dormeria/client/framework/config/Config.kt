package com.dormeria.client.framework.config

import com.dormeria.client.events.MinecraftEvent

import java.nio.file.Path

import kotlin.io.path.createDirectories
import kotlin.io.path.exists
import kotlin.io.path.readText
import kotlin.io.path.writeText

import net.ixrerex.esl.json.Json
import net.neoforged.bus.api.SubscribeEvent

fun Json.Companion.read(path: Path): Json? {
    // A missing file yields null rather than an empty Json.
    if (!path.exists())
        return null

    return invoke(path.readText())
}

fun Json.write(path: Path) {
    // Creating parent directories lets the first save succeed.
    path.parent.createDirectories()
    path.writeText(asString(true))
}

/**
 * Saves the config when the game stops.
 */
@SubscribeEvent
private fun MinecraftEvent.Stop.on() = Config.write()
