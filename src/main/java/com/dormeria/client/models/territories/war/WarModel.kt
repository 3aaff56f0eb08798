package com.dormeria.client.models.territories.war

import com.dormeria.buster.api.Territory
import com.dormeria.client.Patterns
import com.dormeria.client.buster.events.TerritoryEvent
import com.dormeria.client.framework.config.Storage
import com.dormeria.client.framework.config.account
import com.dormeria.client.framework.config.annotations.File
import com.dormeria.client.framework.events.post
import com.dormeria.client.framework.text.Text
import com.dormeria.client.framework.text.get
import com.dormeria.client.framework.text.getValue
import com.dormeria.client.models.territories.TerritoryModel
import com.dormeria.client.models.territories.war.events.WarEvent
import com.wynntils.core.text.PartStyle
import com.wynntils.handlers.chat.event.ChatMessageReceivedEvent
import com.wynntils.mc.event.BossHealthUpdateEvent
import com.wynntils.mc.event.TickEvent
import com.wynntils.models.character.event.CharacterDeathEvent
import com.wynntils.models.worlds.event.WorldStateEvent
import com.wynntils.models.worlds.type.WorldState
import java.util.Date
import java.util.UUID
import net.minecraft.class_1259
import net.minecraft.class_2561
import net.minecraft.class_2629
import net.neoforged.bus.api.EventPriority
import net.neoforged.bus.api.SubscribeEvent

@File("{uuid}")
object WarModel : Storage, class_2629.class_5881, Iterable<War.Results> {

    /** List of all previously recorded wars **/
    private var wars: MutableList<War.Results> by account { mutableListOf() }

    /** The currently active war. **/
    var current: War? = null
        private set

    /** The last territory the player was in. **/
    private lateinit var lastTerritory: Territory

    /**
     * Removes the [current] war, no matter the state.
     */
    internal fun remove() {
        // No event is posted, so End listeners are not run.
        this.current = null
    }

    /**
     * Start a new war if none is active.
     */
    internal fun start() {
        if (this.current?.hasEnded == true) { remove() }
        if (this.current != null) { return }
        // Uses the last territory seen by the tick handler, not the current position. This throws
        // if no tick has found a territory yet.
        War(this.lastTerritory, Date()).also {
            this.current = it
            post(WarEvent.Enter(it))
        }
    }

    /**
     * Update the current war whenever a boss-bar is added. The boss-bar is not always that of the war tower.
     */
    override fun method_34103(id: UUID, name: class_2561, progress: Float, color: class_1259.class_1260,
                              overlay: class_1259.class_1261, darkenScreen: Boolean,
                              playMusic: Boolean, createWorldFog: Boolean) {
        // Boss bars whose name does not parse as tower stats are ignored, and so is every bar when
        // no war is active.
        current?.update(Tower.Stats(Text(name)) ?: return)
    }

    /**
     * Update the current war whenever the name of a boss-bar changes.
     */
    override fun method_34102(id: UUID, name: class_2561) {
        current?.update(Tower.Stats(Text(name)) ?: return)
    }

    /**
     * Pass boss-bar packets on to this model.
     */
    @SubscribeEvent(receiveCanceled = true)
    private fun on(event: BossHealthUpdateEvent) {
        // The handler also receives cancelled events, so the model still sees boss-bar packets
        // that another listener has cancelled.
        event.packet.method_34091(this)
    }

    /**
     * Record the results of the current war once it ends.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    @Suppress("UNUSED")
    private fun on(event: WarEvent.End) {
        // Lowest priority, so this runs after the other End listeners. Wars that never started get
        // an end time but are not recorded.
        current?.apply {
            endedAt = Date()
            if (hasStarted) {
                // This is the same lock the iterator takes to snapshot the list.
                synchronized(wars) {
                    wars.add(
                        War.Results(
                            event.war.startedAt, event.war.endedAt,
                            event.war.territory.name, event.war.territory.owner.uuid,
                            tower.initial, tower.stats
                        )
                    )
                }
            }
        }
    }

    /**
     * Listen to chat-messages about captured territories and about the war tower being taken down.
     */
    @SubscribeEvent
    @Suppress("UNUSED")
    private fun on(event: ChatMessageReceivedEvent) {
        val normalized = Text.Matching(Text.normalized(event.originalStyledText))
        // The first pattern that matches posts the capture and leaves the handler, so a capture
        // message is never checked against the war-success pattern.
        for (pattern in arrayOf(Patterns.TERRITORY_CONTROL, Patterns.TERRITORY_CAPTURED))
            normalized.text.getMatcher(pattern, PartStyle.StyleType.DEFAULT).also { match ->
                if (!match.matches()) { return@also }

                post(TerritoryEvent.Captured(
                    match["territory"]!!,
                    match["guild"]!!
                ))
                return
            }

        normalized.text.getMatcher(Patterns.WAR_SUCCESS, PartStyle.StyleType.DEFAULT).also {
            if (!it.matches()) { return@also }

            val territory by it

            current?.let { war ->
                if (territory != war.territory.name) { return }
                if (!war.hasStarted || war.hasEnded) { return }

                // The recorded stats end at zero health. The extra update is skipped when the
                // tower health is already zero.
                war.tower.stats
                    .takeIf { it.health != 0L }
                    ?.copy(health = 0)
                    ?.let(war::update)

                post(WarEvent.End(war, WarEvent.End.Cause.KILLED))
            }
        }

        // The game's war-start message is where the player enters the war.
        if (normalized.text.getMatcher(Patterns.WAR_START, PartStyle.StyleType.DEFAULT).matches())
            start()
    }

    /**
     * End the current war once the player has left the world.
     */
    @SubscribeEvent
    @Suppress("UNUSED")
    private fun on(event: WorldStateEvent) {
        // The war ends only when an active war meets a state other than the world itself.
        current.takeIf { it?.active == true && event.newState != WorldState.WORLD }
            ?: return

        post(WarEvent.End(current!!, WarEvent.End.Cause.HUB))
    }

    /**
     * End the current war if the player dies while the war is active.
     */
    @SubscribeEvent
    @Suppress("UNUSED")
    private fun on(@Suppress("UNUSED_PARAMETER") event: CharacterDeathEvent) {
        current.takeIf { it?.active == true }
            ?: return

        post(WarEvent.End(current!!, WarEvent.End.Cause.DEATH))
    }

    /**
     * End the current war if its territory was captured.
     */
    @SubscribeEvent
    @Suppress("UNUSED")
    private fun on(event: TerritoryEvent.Captured) {
        current.takeIf { it?.active == true }
            ?.takeIf { it.territory.name == event.territory }?.let {
                post(WarEvent.End(it, WarEvent.End.Cause.CAPTURED))
            }
    }

    /**
     * Update [lastTerritory] whenever the player is inside a territory.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    @Suppress("UNUSED")
    private fun on(@Suppress("UNUSED_PARAMETER") event: TickEvent) {
        // Outside every territory the previous value is kept.
        lastTerritory = TerritoryModel.inside ?: return
    }

    /**
     * Iterates over a snapshot of the recorded wars.
     */
    override fun iterator(): Iterator<War.Results> =
        wars.let { synchronized(it) { it.toList() } }.iterator()

}
