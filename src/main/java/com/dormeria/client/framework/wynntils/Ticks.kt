package com.dormeria.client.framework.wynntils

import com.wynntils.mc.event.TickEvent
import java.util.concurrent.ConcurrentLinkedQueue
import net.neoforged.bus.api.SubscribeEvent

/**
 * Runs blocks handed in from any thread on the next client tick.
 */
object Ticks {
    private val queue = ConcurrentLinkedQueue<() -> Unit>()

    fun schedule(block: () -> Unit) {
        queue.add(block)
    }

    @SubscribeEvent
    private fun on(event: TickEvent) {
        // Only what was queued before this tick runs now; blocks queued meanwhile wait for the next.
        repeat(queue.size) { queue.poll()?.invoke() }
    }
}
