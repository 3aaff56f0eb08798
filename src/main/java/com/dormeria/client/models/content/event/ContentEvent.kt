/*
 * Events posted on the bus across one ContentTimer's life: entering content, each stage starting
 * and ending with that Stage attached, and finishing or failing; subscribers read the timer from
 * any of them.
 */
package com.dormeria.client.models.content.event

import com.dormeria.client.models.content.ContentTimer
import com.dormeria.client.models.content.Stage
import net.neoforged.bus.api.Event

/**
 * Base type for bus events about a single content timer.
 */
abstract class ContentEvent(val timer: ContentTimer) : Event() {
    class Enter(timer: ContentTimer) : ContentEvent(timer)

    class StageStart(timer: ContentTimer, val stage: Stage) : ContentEvent(timer)

    class StageEnd(timer: ContentTimer, val stage: Stage) : ContentEvent(timer)

    class Finish(timer: ContentTimer) : ContentEvent(timer)

    class Fail(timer: ContentTimer) : ContentEvent(timer)
}
