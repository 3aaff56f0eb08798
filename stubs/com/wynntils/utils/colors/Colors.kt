// Stand-in for Wynntils' colours (host; plain, called members only).
package com.wynntils.utils.colors

/** Components 0-255; NONE (all -1) means no colour and reads as white through asInt. */
data class CustomColor(val r: Int, val g: Int, val b: Int, val a: Int = 255) {
    /** ARGB. */
    fun asInt(): Int = ((a and 255) shl 24) or ((r and 255) shl 16) or ((g and 255) shl 8) or (b and 255)

    fun withAlpha(alpha: Int) = CustomColor(r, g, b, alpha)

    companion object {
        @JvmField val NONE = CustomColor(-1, -1, -1, -1)

        /** From ARGB. */
        fun fromInt(num: Int) = CustomColor((num shr 16) and 255, (num shr 8) and 255, num and 255, num ushr 24)
    }
}

object CommonColors {
    @JvmField val BLACK = CustomColor(0, 0, 0)
    @JvmField val LIGHT_GRAY = CustomColor(192, 192, 192)
    @JvmField val WHITE = CustomColor(255, 255, 255)
}
