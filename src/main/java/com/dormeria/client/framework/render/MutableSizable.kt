/*
 * Makes Sizable's width and height writable for implementers that resize.
 */
package com.dormeria.client.framework.render

interface MutableSizable : Sizable {
    override var width: Float
    override var height: Float
}
