/*
 * Tracks the one content timer currently running. Entering content closes any earlier timer before
 * storing the new one. Finish or fail clears the reference, and a world state change also closes
 * the timer and tells the player it was interrupted.
 */
package com.dormeria.client.models.content

import com.dormeria.client.framework.config.Storage
import com.dormeria.client.framework.text.FUY_PREFIX
import com.dormeria.client.framework.text.Text
import com.dormeria.client.framework.text.Text.invoke
import com.dormeria.client.framework.text.Text.send
import com.dormeria.client.models.content.event.ContentEvent
import com.dormeria.client.models.content.types.DungeonType
import com.dormeria.client.models.content.types.RaidType
import com.wynntils.models.worlds.event.WorldStateEvent
import net.neoforged.bus.api.EventPriority
import net.neoforged.bus.api.SubscribeEvent

object ContentModel : Storage {
    var active: ContentTimer? = null
        private set


    // Makes sure the content type companions are loaded
    init {
        DungeonType
        RaidType
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    private fun on(event: ContentEvent.Enter) {
        // A timer still held is closed before it is replaced, so none is left open when dropped.
        active?.close();

        active = event.timer;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    private fun on(event: ContentEvent.Finish) {
        // Finish and Fail only drop the reference without closing the timer.
        active = null;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    private fun on(event: ContentEvent.Fail) {
        active = null;
    }

    @SubscribeEvent
    private fun on(event: WorldStateEvent) {
        active?.let {
            it.close();

            (FUY_PREFIX {
                +"Content timer for ${it.type.print()} has been interuptted!".red
            }).send();
        }

        // Cleared even when nothing was active, so later events start from no timer.
        active = null;
    };
}
