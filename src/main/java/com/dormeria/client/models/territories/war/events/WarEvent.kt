package com.dormeria.client.models.territories.war.events

import com.dormeria.client.models.territories.war.War
import net.neoforged.bus.api.Event

sealed class WarEvent(val war: War) : Event() {
    /** The player entered the war. */
    class Enter(war: War) : WarEvent(war)

    /** The war ended for [cause]. */
    class End(war: War, val cause: Cause) : WarEvent(war) {
        enum class Cause {
            KILLED, HUB, DEATH, CAPTURED
        }
    }
}
