package com.dormeria.client.framework.render.helpers

/**
 * A share in percent, e.g. `50.pct of 100f` gives 50f.
 */
@JvmInline
value class Percentage(val value: Float) {
    infix fun of(value: Float): Float = value * this.value / 100f

    infix fun of(value: Int): Float = of(value.toFloat())

    companion object {
        val Int.pct: Percentage
            get() = Percentage(toFloat())
    }
}
