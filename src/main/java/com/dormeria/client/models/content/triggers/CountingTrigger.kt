package com.dormeria.client.models.content.triggers

import com.dormeria.client.models.content.Trigger

class CountingTrigger(builder: Trigger.Builder, private val max: Int, private val handler: () -> Unit) : Trigger {
    /**
     * Declared before trigger so it is already zero if the builder calls increment while building.
     */
    private var count = 0
    // Null while building; a trigger that reached max while being built is closed once it exists.
    private val trigger: Trigger? = builder.build(::increment).also { if (count >= max) it.close() }

    private fun increment() {
        count++
        if (count >= max) {
            handler()
            close()
        }
    }

    override fun close() { trigger?.close() }

    class Builder(private val builder: Trigger.Builder, private val max: Int) : Trigger.Builder {
        override fun build(handler: () -> Unit) = CountingTrigger(builder, max, handler)
    }
}
