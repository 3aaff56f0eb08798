// Stand-in for the Fabric API client lifecycle and entity events (host; plain, called members only).
package net.fabricmc.fabric.api.client.event.lifecycle.v1

import net.minecraft.class_1297
import net.minecraft.class_310
import net.minecraft.class_638

/**
 * Callbacks the host invokes, in registration order.
 */
class Event<T>(private val invoke: (List<T>) -> T) {
    private val callbacks = ArrayList<T>()

    fun register(callback: T) {
        callbacks += callback
    }

    fun invoker(): T = invoke(callbacks)
}

object ClientLifecycleEvents {
    fun interface ClientStopping {
        fun onClientStopping(client: class_310)
    }

    @JvmField
    val CLIENT_STOPPING = Event<ClientStopping> { all -> ClientStopping { client -> all.forEach { it.onClientStopping(client) } } }
}

object ClientEntityEvents {
    fun interface Load {
        fun onLoad(entity: class_1297, world: class_638)
    }

    @JvmField
    val ENTITY_LOAD = Event<Load> { all -> Load { entity, world -> all.forEach { it.onLoad(entity, world) } } }
}
