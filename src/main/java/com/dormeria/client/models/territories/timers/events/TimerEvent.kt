/*
 * Event-bus events for attack timers: each event carries its AttackTimer, and Enqueued also
 * records whether it came from CHAT or BUSTER.
 */
package com.dormeria.client.models.territories.timers.events

import com.dormeria.buster.types.guilds.AttackTimer
import net.neoforged.bus.api.Event

abstract class TimerEvent(val timer: AttackTimer) : Event() {
    enum class Source {
        CHAT, BUSTER
    }

    class Enqueued(timer: AttackTimer, val source: Source) : TimerEvent(timer)

    class ScoreboardAdded(timer: AttackTimer) : TimerEvent(timer)
}
