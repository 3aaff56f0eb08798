/*
 * Wraps any object so it can be registered or unregistered as a Wynntils event listener.
 */
package com.dormeria.client.framework.events

import com.wynntils.core.WynntilsMod

@JvmInline
value class Events(private val obj: Any) {
    fun register() {
        WynntilsMod.registerEventListener(obj)
    }

    fun unregister() {
        WynntilsMod.unregisterEventListener(obj)
    }
}
