/*
 * Scales an overlay's width and height into a FloatPair: of multiplies both by the float, and both
 * plus forms divide both by it.
 */
@file:JvmName("AbstractOverlayKt")

package com.dormeria.client.framework.features

import com.wynntils.core.consumers.overlays.Overlay
import net.ixrerex.esl.tuples.numbers.FloatPair

infix fun Overlay.plus(pct: Float): FloatPair =
    FloatPair(width / pct, height / pct)

infix fun Float.of(overlay: Overlay): FloatPair =
    FloatPair(this * overlay.width, this * overlay.height)

infix operator fun Float.plus(overlay: Overlay): FloatPair =
    FloatPair(overlay.width / this, overlay.height / this)
