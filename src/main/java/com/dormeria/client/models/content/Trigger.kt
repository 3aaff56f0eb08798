/*
 * A closable condition whose builder takes the callback to run when it fires.
 */
package com.dormeria.client.models.content

interface Trigger {
    fun close()

    interface Builder {
        fun build(handler: () -> Unit): Trigger
    }
}
