/*
 * Names a numeric value that a stage may carry, and can be closed.
 */
package com.dormeria.client.models.content

interface Tracker {
    val name: String

    val value: Double

    fun close()

    interface Builder {
        fun build(): Tracker
    }
}
