// Replacement for the esl library (working, called members only).
package net.ixrerex.esl.color

/** An RGBA colour, each channel 0-255. */
data class Color(val red: Int, val green: Int, val blue: Int, val alpha: Int = 255) {
    init {
        require(red in 0..255 && green in 0..255 && blue in 0..255 && alpha in 0..255) { "Channel out of range in $this" }
    }

    /** From a packed ARGB int, as [asInt] gives. */
    constructor(argb: Int) : this(argb shr 16 and 255, argb shr 8 and 255, argb and 255, argb ushr 24)

    fun asInt(): Int = (alpha shl 24) or (red shl 16) or (green shl 8) or blue
}
