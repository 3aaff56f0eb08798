package com.dormeria.client.models.territories

import com.dormeria.buster.api.Territory
import com.dormeria.client.buster.TerritoryList
import com.wynntils.utils.mc.McUtils
import kotlin.math.max
import kotlin.math.min

object TerritoryModel {
    /**
     * Whether every word of [search] is part of [name], ignoring case; "ma pl" matches "Mine Base Plains".
     */
    fun matches(name: String, search: String): Boolean {
        val lower = name.lowercase()
        return search.lowercase().split(' ').all { it in lower }
    }

    /**
     * The TerritoryList territory whose area holds the player; null outside all of them or with no
     * player.
     */
    val inside: Territory?
        get() {
            val pos = McUtils.player()?.method_19538() ?: return null
            return TerritoryList.firstOrNull {
                val (start, end) = it.location
                pos.field_1352 in min(start.x, end.x).toDouble()..max(start.x, end.x).toDouble() &&
                    pos.field_1350 in min(start.z, end.z).toDouble()..max(start.z, end.z).toDouble()
            }
        }
}
