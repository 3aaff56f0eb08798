/*
 * Read-only x and y, paired with Sizable for hit tests.
 */
package com.dormeria.client.framework.render

interface Positional {
    val x: Float
    val y: Float
}
