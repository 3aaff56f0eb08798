package com.dormeria.client.buster

import com.dormeria.buster.api.Guild
import java.util.UUID
import java.util.stream.Stream

/**
 * The guilds known from the latest map: every guild that owns a territory.
 */
object GuildList {
    /** The owner of a territory that no guild holds. */
    val NONE = Guild.Info(UUID(0, 0), "None", "NONE")

    fun stream(): Stream<Guild.Info> =
        TerritoryList.asSequence().map { it.owner }.filter { it != NONE }.distinct().toList().stream()
}
