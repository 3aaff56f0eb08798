package com.dormeria.client.models.territories.war

import com.dormeria.buster.api.Territory
import java.util.Date
import java.util.UUID
import net.ixrerex.esl.json.Json

/**
 * A war for [territory], entered at [startedAt]; it has started once the tower's stats are seen.
 */
class War(val territory: Territory, val startedAt: Date) {
    val tower = Tower()

    var endedAt: Date? = null

    var hasStarted: Boolean = false
        private set

    val hasEnded: Boolean
        get() = endedAt != null

    val active: Boolean
        get() = !hasEnded

    fun update(stats: Tower.Stats) {
        if (!hasStarted) {
            tower.initial = stats
            hasStarted = true
        }

        tower.stats = stats
    }

    /**
     * What is kept of a war once it ended.
     */
    data class Results(
        val startedAt: Date,
        val endedAt: Date?,
        val territory: String,
        val owner: UUID,
        val initial: Tower.Stats?,
        val stats: Tower.Stats
    ) : Json.Model
}
