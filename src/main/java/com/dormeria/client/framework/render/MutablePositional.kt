/*
 * Makes Positional's x and y writable, as Element needs.
 */
package com.dormeria.client.framework.render

interface MutablePositional : Positional {
    override var x: Float
    override var y : Float
}
