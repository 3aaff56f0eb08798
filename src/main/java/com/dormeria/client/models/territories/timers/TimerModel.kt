/*
 * Tracks attack timers per territory name and exposes them as a read-only set. Timers arrive from
 * chat timer lines and Buster packets, and clicks in the attack menu can mark them as owned. Both
 * timer sources go through enqueue, which merges a timer into a matching stored one or adds it as
 * new. A chat defense line either upgrades a chat timer that arrived in the last second or is
 * cached for ten seconds for the next timer line. Every change to the multimap happens under a
 * lock on it, and captures, territory changes and disconnects drop timers.
 */
package com.dormeria.client.models.territories.timers

import com.dormeria.buster.api.Territory
import com.dormeria.buster.protocol.clientbound.ClientboundTerritoryAttackedPacket
import com.dormeria.buster.types.guilds.AttackTimer
import com.dormeria.client.Patterns
import com.dormeria.client.buster.TerritoryList
import com.dormeria.client.buster.events.BusterEvent
import com.dormeria.client.buster.events.TerritoryEvent
import com.dormeria.client.framework.events.post
import com.dormeria.client.framework.text.Text
import com.dormeria.client.framework.text.get
import com.dormeria.client.framework.text.getValue
import com.dormeria.client.inline
import com.dormeria.client.models.territories.timers.events.TimerEvent
import com.wynntils.core.text.PartStyle
import com.wynntils.handlers.chat.event.ChatMessageReceivedEvent
import com.wynntils.mc.event.ConnectionEvent
import com.wynntils.mc.event.InventoryMouseClickedEvent
import com.wynntils.utils.mc.McUtils

import java.util.Date

import net.ixrerex.esl.orNull
import net.ixrerex.esl.unsafe
import net.ixrerex.esl.collections.setOf
import net.ixrerex.esl.collections.maps.expireAfter
import net.ixrerex.esl.collections.multimap.Multimaps
import net.ixrerex.esl.collections.multimap.hashSetValues
import net.ixrerex.esl.encoding.builtin.EnumEncoder
import net.ixrerex.esl.iteration.iterate
import net.ixrerex.esl.reflections.Annotations
import net.ixrerex.esl.scheduling.annotations.Every
import net.ixrerex.esl.time.duration.Duration
import net.ixrerex.esl.time.duration.ms
import net.ixrerex.esl.time.duration.seconds
import net.ixrerex.esl.time.extensions.plus
import net.neoforged.bus.api.SubscribeEvent

object TimerModel : Set<AttackTimer> {
    /**
     * Maps a territory name to its timers, so one territory can hold several timers whose end
     * times are far enough apart not to merge.
     */
    private val timers = Multimaps.hashKeys<String, AttackTimer>().hashSetValues()
    /**
     * Defense ratings from chat defense lines, kept ten seconds so a timer line that follows can
     * use a trusted rating.
     */
    private val defenses = LinkedHashMap<String, Territory.Rating>().expireAfter(10.seconds)
    /**
     * Chat timers that wait one second for a defense line that would upgrade them.
     */
    private val pending = LinkedHashMap<String, AttackTimer>().expireAfter(1.seconds)

    // Territories recently opened in the attack menu; timers for them count as owned
    private val queued = setOf(LinkedHashMap<String, Boolean>().expireAfter(10.seconds))


    /**
     * Returns true only when the timer is new for its territory. A matching timer is merged
     * instead and the method returns false, so callers send a timer on only once.
     */
    private fun enqueue(timer: AttackTimer, owned: Boolean = false, source: TimerEvent.Source): Boolean  {
        if (owned)
            timer.isOwned = true

        if (source == TimerEvent.Source.CHAT)
            pending[timer.territory] = timer

        synchronized(timers) {
            // Two timers match when their remaining times differ by under 10 seconds. For example,
            // 5:00 stored and 4:55 arriving differ by 5 seconds and merge, while 5:00 and 4:45
            // stay separate.
            val previous = timers[timer.territory].firstOrNull { it.territory == timer.territory && (it.remaining - timer.remaining).abs() < 10.seconds }

            if (previous == null) {
                TimerEvent.Enqueued(timer, source).post()

                timers.remove(timer.territory, previous)
                timers.put(timer.territory, timer)
                return true
            }

            timers.remove(previous.territory, previous)
            // The merged timer keeps the stored end time but takes the newer defense and trusted
            // flag. It stays owned if either side was owned.
            val merged = previous.copy(defense = timer.defense, trusted = timer.trusted).also { it.isOwned = previous.isOwned || owned }
            timers.put(timer.territory, merged)
            // A defense line that follows must upgrade the stored timer, not the one merged into it.
            if (pending[timer.territory].let { it == timer || it == previous })
                pending[timer.territory] = merged
        }

        return false
    }

    @SubscribeEvent
    private fun on(event: ChatMessageReceivedEvent) {
        with(Text) {
            event.originalStyledText.matches {
                normalized {
                    Patterns.TERRITORY_DEFENSE(PartStyle.StyleType.DEFAULT) {
                        val territory = this["territory"]!!

                        // If the defense text does not decode as a rating, the handler ends
                        // without caching anything.
                        val defense = unsafe {
                            EnumEncoder.decode(this["defense"]!!, emptySet(), Territory.Rating::class.java, Annotations.empty()) as Territory.Rating
                        }.orNull() ?: return

                        defenses[territory] = defense

                        synchronized(timers) {
                            // Swaps the pending timer for a trusted copy that keeps its owned
                            // flag, then sends the upgraded timer.
                            pending[territory]?.let {
                                it.copy(defense = defense, trusted = true)
                                    .apply {
                                        isOwned = it.isOwned
                                    }.also { timer ->
                                        timers.remove(it.territory, it)
                                        timers.put(it.territory, timer)

                                        inline { UpgradedTimerSender(timer) }
                                    }
                            }
                        }

                        // Returning here stops a defense line from also being tried as a timer
                        // start line.
                        return
                    }

                    Patterns.TIMER_START(PartStyle.StyleType.DEFAULT) {
                        val territory by this
                        // If the timer text does not parse as a duration, the line is dropped.
                        val remaining = Duration(this["timer"]!!) ?: return

                        var trusted = true
                        // With no cached defense line, the rating comes from the territory list,
                        // or is VERY_LOW if the territory is unknown, and the timer is marked
                        // untrusted.
                        val defense = defenses[territory!!]
                            ?: run {
                                trusted = false
                                TerritoryList[territory!!]?.defense ?: Territory.Rating.VERY_LOW
                            }

                        val timer = AttackTimer(territory!!, Date() + remaining, defense, trusted)

                        // A territory opened in the attack menu within the last ten seconds marks
                        // the timer as owned. Only a new timer is sent on.
                        if (TimerModel.enqueue(timer, territory in queued, TimerEvent.Source.CHAT))
                            inline { EnqueuedTimerSender(timer) }
                    }
                }
            }
        }
    }

    @SubscribeEvent
    private fun on(event: TerritoryEvent.Captured) {
        synchronized(timers) {
            // All timers for a captured territory are dropped.
            timers.removeAll(event.territory)
        }
    }


    @SubscribeEvent
    private fun on(event: TerritoryEvent.Changed) {
        synchronized(timers) {
            timers.removeAll(event.territory)
        }
    }

    @SubscribeEvent
    private fun on(event: TimerEvent.ScoreboardAdded) {
        inline { ScoreboardAddedSender(event) }
    }

    @SubscribeEvent
    private fun on(event: BusterEvent.Packet) {
        // Buster timers never enter pending and are never marked owned here. The result of enqueue
        // is ignored, so nothing is sent back.
        when (val packet = event.packet) {
            is ClientboundTerritoryAttackedPacket -> enqueue(packet.timer, source = TimerEvent.Source.BUSTER)
        }
    }

    @SubscribeEvent
    private fun on(event: InventoryMouseClickedEvent) {
        val menu = McUtils.mc().field_1755 ?: return
        // Only clicks on a slot count. If the menu's title matches the attack screen pattern, its
        // territory is queued for ten seconds.
        event.hoveredSlot ?: return

        val matcher = Patterns.ATTACK_SCREEN_TITLE.matcher(menu.method_25440().string)
        if (matcher.matches())
            queued += matcher["territory"]!!
    }

    @SubscribeEvent
    private fun on(event: ConnectionEvent.DisconnectedEvent) {
        synchronized(timers) {
            timers.clear()
        }
    }

    /**
     * Counts stored timers, including expired ones that have not been swept yet.
     */
    override val size: Int get() = timers.size()

    override fun isEmpty() = timers.isEmpty

    operator fun get(territory: String): Set<AttackTimer> = timers[territory]

    override fun contains(element: AttackTimer) = timers.containsEntry(element.territory, element)
    override fun containsAll(elements: Collection<AttackTimer>) =
        elements.all {
            contains(it)
        }

    /**
     * Builds a copy under the lock and prunes expired timers along the way, so callers iterate
     * without holding the lock. A timer is dropped once its remaining time plus 1.5 s falls below
     * 100 ms. For example, one that ended 2 s ago gives -0.5 s and is removed, while one that
     * ended 1 s ago gives 0.5 s and stays.
     */
    override fun iterator(): Iterator<AttackTimer> = synchronized(timers) {
        val out = ArrayList<AttackTimer>(timers.size())
        timers.values().iterate {
            if (it.remaining + 1.5.seconds < 100.ms)
                remove()
            else
                out.add(it)
        }
        out
    }.iterator()

    // Drops timers that ran out more than a short grace period ago
    @Every(seconds = 1.0)
    private fun cleanse() {
        // Uses the same expiry threshold as iterator.
        synchronized(timers) {
            timers.values().iterate {
                if (it.remaining + 1.5.seconds < 100.ms)
                    remove()
            }
        }
    }

    /**
     * Works only on ClientAttackTimer instances; any other AttackTimer throws ClassCastException.
     * Only this model can set the flag.
     */
    var AttackTimer.isOwned: Boolean
        get() = (this as ClientAttackTimer).isOwned
        private set(value) {
            (this as ClientAttackTimer).isOwned = value
        }
}
