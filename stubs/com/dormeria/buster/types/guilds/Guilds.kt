// Replacement for the Buster protocol (working, called members only): guild war types sent in packets.
package com.dormeria.buster.types.guilds

import com.dormeria.buster.api.Territory
import com.dormeria.client.models.territories.timers.ClientAttackTimer
import java.util.Date
import net.ixrerex.esl.time.duration.Duration

/** An attack on [territory] landing at [end]; trusted when the defense was read from the game. */
data class AttackTimer(
    val territory: String,
    val end: Date,
    val defense: Territory.Rating,
    val trusted: Boolean,
) : ClientAttackTimer {
    // Client-side only; never sent.
    @Transient
    override var isOwned: Boolean = false

    /** Negative once [end] has passed. */
    val remaining: Duration get() = Duration(Date(), end)
}

/** What the client sees of a territory: its name, owner tag and defense when known. */
data class TerritoryProfile(val name: String, val owner: String?, val defense: Territory.Rating?)
