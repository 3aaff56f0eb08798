/*
 * Read-only width and height, with helpers that scale or divide them into a FloatPair.
 */
package com.dormeria.client.framework.render

import net.ixrerex.esl.tuples.numbers.FloatPair

interface Sizable {
    val width: Float
    val height: Float
}

fun Float.of(sizable: Sizable): FloatPair = FloatPair(sizable.width * this, sizable.height * this)
/**
 * Divides by the receiver: 2f with 200x100 gives (100, 50).
 */
fun Float.plus(sizable: Sizable): FloatPair = FloatPair(sizable.width / this, sizable.height / this)

fun Sizable.plus(pct: Float): FloatPair = FloatPair(this.width / pct, this.height / pct)
