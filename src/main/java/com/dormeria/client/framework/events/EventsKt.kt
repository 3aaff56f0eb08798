/*
 * Gives every object an Events wrapper, and lets an event be posted at once, also under the Java
 * name postEvent, or scheduled on the main thread.
 */
@file:JvmName("EventsKt")

package com.dormeria.client.framework.events

import com.wynntils.core.WynntilsMod
import net.neoforged.bus.api.Event

val Any.events: Events
    get() = Events(this)

fun Event.post(): Boolean =
    WynntilsMod.postEvent(this)

@JvmName("postEvent")
fun post(event: Event): Boolean = event.post()

fun Event.schedule() =
    WynntilsMod.postEventOnMainThread(this)
