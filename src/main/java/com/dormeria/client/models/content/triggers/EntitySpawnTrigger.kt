/*
 * Tests entities as they spawn. When the type filter passes, the entity's method_5797() result is
 * wrapped in Text and handed to TextTrigger.test, which runs the handler on a predicate match.
 * Registration happens on construction and ends with close().
 */
package com.dormeria.client.models.content.triggers

import com.dormeria.client.events.EntityEvent
import com.dormeria.client.framework.events.Events
import com.dormeria.client.framework.text.Text
import com.dormeria.client.models.content.Trigger
import com.wynntils.core.text.PartStyle
import net.minecraft.class_1299
import net.neoforged.bus.api.SubscribeEvent

class EntitySpawnTrigger(predicate: Any, style: PartStyle.StyleType, val type: class_1299<*>?, handler: () -> Unit)
    : TextTrigger(predicate, style, handler) {
    init {
        Events(this).register()
    }

    @SubscribeEvent
    private fun on(event: EntityEvent.Spawn) {
        // A null type accepts every entity; otherwise it must equal the entity's method_5864()
        // result.
        if (type == null || type == event.entity.method_5864())
            // An entity whose method_5797() is null is skipped by the early return.
            test(Text(event.entity.method_5797() ?: return))
    }
    override fun close() = Events(this).unregister()

    /**
     * Defaults are style NONE and no type filter.
     */
    class Builder(
        private val predicate: Any,
        private val style: PartStyle.StyleType = PartStyle.StyleType.NONE,
        private val type: class_1299<*>? = null,
    ) : Trigger.Builder {
        override fun build(handler: () -> Unit) = EntitySpawnTrigger(predicate, style, type, handler)
    }
}
