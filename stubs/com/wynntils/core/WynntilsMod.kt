// Stand-in for Wynntils' mod core (host; plain, called members only): a real neoforged event bus.
package com.wynntils.core

import java.util.concurrent.ConcurrentLinkedQueue
import net.neoforged.bus.api.BusBuilder
import net.neoforged.bus.api.Event
import net.neoforged.bus.api.ICancellableEvent
import net.neoforged.bus.api.IEventBus

object WynntilsMod {
    private val bus: IEventBus = BusBuilder.builder().build()
    private val mainThread = ConcurrentLinkedQueue<Event>()

    /** Sees every posted event before the listeners do (the example host prints them). */
    var eventListener: ((Event) -> Unit)? = null

    /** An instance registers its instance listeners (private ones too); a Class its static ones. */
    fun registerEventListener(obj: Any) = bus.register(obj)

    fun unregisterEventListener(obj: Any) = bus.unregister(obj)

    /** Returns whether the event was cancelled; a listener's exception is printed, not thrown. */
    fun postEvent(event: Event): Boolean {
        eventListener?.invoke(event)
        return try {
            bus.post(event)
            event is ICancellableEvent && event.isCanceled
        } catch (t: Throwable) {
            System.err.println("[Wynntils] exception in a listener of ${event.javaClass.name}: $t")
            t.printStackTrace()
            false
        }
    }

    /** Queued until the host's next tick calls [runMainThreadQueue]. */
    fun postEventOnMainThread(event: Event) {
        mainThread.add(event)
    }

    fun runMainThreadQueue() {
        while (true) postEvent(mainThread.poll() ?: return)
    }
}
