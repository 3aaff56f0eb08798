/*
 * Builds one shared Ktor HttpClient with WebSocket support and the Buster extension, configured
 * with the name and id of the profile obtained through McUtils, plus Buster's version.
 */
@file:JvmName("SocketKt")

package com.dormeria.client.buster

import com.dormeria.buster.Buster
import com.wynntils.utils.mc.McUtils
import io.ktor.client.HttpClient
import io.ktor.client.plugins.websocket.WebSockets

internal val client: HttpClient = HttpClient {
    install(WebSockets) {
        extensions {
            install(Buster) {
                val profile = McUtils.mc().method_53462()

                username = profile.name
                uuid = profile.id
                version = Buster.version
            }
        }
    }
}
