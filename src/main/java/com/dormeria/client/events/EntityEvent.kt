package com.dormeria.client.events

import net.minecraft.class_1297
import net.neoforged.bus.api.Event

abstract class EntityEvent(val entity: class_1297) : Event() {
    /**
     * Posted when an entity is added to the client world.
     */
    class Spawn(entity: class_1297) : EntityEvent(entity)
}
