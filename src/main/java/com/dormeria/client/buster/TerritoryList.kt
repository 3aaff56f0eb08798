/*
 * Holds the latest territory snapshot pushed over the socket and exposes it as a read-only
 * Territory.List, passing each query to that snapshot and answering as empty before the first one
 * arrives. Each map packet replaces the snapshot, rebuilds the Wynntils territory profiles and
 * points of interest from it, and posts a Changed event for every territory whose acquisition time
 * differs from the previous snapshot. Entering a world schedules a one-off report of Wynntils'
 * profiles two seconds later, with defense taken from this list. Any other world state cancels
 * that report. Advancement updates run the rebuild again at lowest priority, so it comes after
 * other handlers of that event.
 */
package com.dormeria.client.buster

import com.dormeria.buster.api.Territory
import com.dormeria.buster.protocol.clientbound.ClientboundMapPacket
import com.dormeria.buster.protocol.serverbound.ServerboundTerritoryProfileUpdatePacket
import com.dormeria.client.buster.events.TerritoryEvent
import com.dormeria.client.features.war.wynntils.GuildMapImprovementsFeature
import com.dormeria.client.framework.events.post
import com.dormeria.client.framework.wynntils.setAllTerritoryPois
import com.dormeria.client.framework.wynntils.territoryPoiMap
import com.dormeria.client.framework.wynntils.territoryProfileMap
import com.dormeria.client.framework.wynntils.toTerritoryInfo
import com.dormeria.client.inline
import com.dormeria.mixin.invoker.TerritoryPoiInvoker
import com.wynntils.core.components.Models
import com.wynntils.mc.event.AdvancementUpdateEvent
import com.wynntils.models.territories.profile.TerritoryProfile
import com.wynntils.models.worlds.event.WorldStateEvent
import com.wynntils.models.worlds.type.WorldState
import com.wynntils.services.map.pois.TerritoryPoi
import java.util.Date
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.UUID
import java.util.concurrent.ScheduledFuture
import net.ixrerex.esl.iteration.Iterators
import net.ixrerex.esl.scheduling.api.schedule
import net.ixrerex.esl.time.duration.seconds
import net.ixrerex.esl.tuples.numbers.FloatPair
import net.neoforged.bus.api.Event
import net.neoforged.bus.api.EventPriority
import net.neoforged.bus.api.SubscribeEvent

object TerritoryList : Territory.List {
    override val guilds: Map<UUID, Collection<Territory>>
        get() = territories?.guilds ?: mapOf()
    override val size: Int
        get() = territories?.size ?: 0
    override val timestamp: Date
        get() = territories?.timestamp ?: Date(-1)

    private var territories: Territory.List? = null
    override fun contains(element: Territory): Boolean {
        return territories?.contains(element) ?: false
    }

    override fun containsAll(elements: Collection<Territory>): Boolean {
        // With no snapshot, only an empty collection counts as contained.
        return territories?.containsAll(elements) ?: elements.isEmpty()
    }

    override fun get(territory: String): Territory? {
        return territories?.get(territory)
    }

    override fun get(territory: Territory): Territory? {
        return territories?.get(territory)
    }

    override fun isEmpty(): Boolean {
        return size == 0
    }

    override fun iterator(): Iterator<Territory> {
        return territories?.iterator() ?: Iterators.empty()
    }

    private fun update() {
        // When the feature is disabled, the rebuild is skipped and the Wynntils maps keep whatever
        // they held.
        if (!GuildMapImprovementsFeature.enabled) return

        val profiles = LinkedHashMap<String, TerritoryProfile>()
        // The point map is cleared in place before the loop, so territories missing from the new
        // snapshot drop out of it. The profile map is instead replaced as a whole after the loop.
        Models.Territory.territoryPoiMap.clear()
        val pois = LinkedHashSet<TerritoryPoi>()

        for (territory in this) {
            // The territory name fills both name arguments, and the acquisition date becomes an
            // Instant.
            val profile = TerritoryProfile(
                territory.name,
                territory.name,
                TerritoryProfile.TerritoryLocation(
                    territory.location.start.x,
                    territory.location.start.z,
                    territory.location.end.x,
                    territory.location.end.z
                ),
                TerritoryProfile.GuildInfo(
                    territory.owner.name,
                    territory.owner.tag,
                ),
                territory.acquired.toInstant()
            )

            profiles[territory.name] = profile
            // The supplier always returns the profile built just above for this territory.
            val poi = TerritoryPoiInvoker.create({ profile }, territory.toTerritoryInfo(), false)

            pois.add(poi)
            Models.Territory.territoryPoiMap[territory.name] = poi
        }

        Models.Territory.setAllTerritoryPois(pois)
        Models.Territory.territoryProfileMap = profiles
    }

    @Listener
    private fun Socket.on(packet: ClientboundMapPacket) {
        val current = territories
        territories = packet.wrap()
        update()

        // The first snapshot posts no Changed events, since there is nothing to compare it with.
        if (current == null) return

        // Names from both snapshots are merged and deduplicated, so a territory present in either
        // one is checked exactly once.
        current.asSequence().plus(territories!!.asSequence())
            .map { it.name }
            .distinct()
            .forEach { territory ->
                val prev = current[territory]
                // Territories present only in the old snapshot are skipped.
                val cur = territories!![territory] ?: return@forEach

                // Acquisition time is compared rather than owner, so a recapture by the same guild
                // still fires. A territory new to this snapshot has a null prev, so it fires with
                // GuildList.NONE as the previous owner.
                if (prev?.acquired != cur.acquired) {
                    post(TerritoryEvent.Changed(cur, prev?.owner ?: GuildList.NONE))
                }
            }
    }

    @SubscribeEvent
    private fun ProfileUpdateEvent.on() {
        inline {
            // The report pairs the current world name with the profiles carried by the event.
            BusterService.send(ServerboundTerritoryProfileUpdatePacket(Models.WorldState.currentWorldName, profiles))
        }
    }

    @Suppress("UNUSED")
    @SubscribeEvent(priority = EventPriority.LOWEST)
    private fun AdvancementUpdateEvent.on() {
        update()
    }

    data class ProfileUpdateEvent(val profiles: Map<String, com.dormeria.buster.types.guilds.TerritoryProfile>) : Event() {
        companion object {
            /**
             * Anyone can read this flag, but only the world-state handler below sets it.
             */
            var isReady: Boolean = false
                private set
            private var ready: ScheduledFuture<*>? = null

            /**
             * Each Wynntils profile becomes its name, its guild prefix and the defense from this
             * list. Defense is null when this list has no territory of that name.
             */
            private fun profiles() = Models.Territory.territoryProfileMap.mapValues { (name, profile) ->
                com.dormeria.buster.types.guilds.TerritoryProfile(name, profile.guild.prefix, TerritoryList[name]?.defense)
            }

            // Becomes ready two seconds after entering a world, and resets on any other state
            @SubscribeEvent
            private fun WorldStateEvent.on() {
                if (newState == WorldState.WORLD) {
                    // Once ready, the territory profiles Wynntils holds are reported to Buster.
                    ready = schedule { isReady = true; post(ProfileUpdateEvent(profiles())) }.after(2.seconds)
                } else {
                    // Passing false lets a report that is already running finish, while a pending
                    // one never runs.
                    ready?.cancel(false)
                    isReady = false
                }
            }
        }
    }
}

// Midpoint of the territory's area as an (x, z) pair
val Territory.center: FloatPair
    get() = FloatPair(
        location.start.x + (location.end.x - location.start.x) / 2f,
        location.start.z + (location.end.z - location.start.z) / 2f
    )
