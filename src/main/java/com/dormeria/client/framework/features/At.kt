/*
 * Annotation holding an x and y coordinate, used as Define's at value.
 */
package com.dormeria.client.framework.features

annotation class At(val x: Float, val y: Float)
