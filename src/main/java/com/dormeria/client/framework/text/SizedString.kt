package com.dormeria.client.framework.text

import com.dormeria.client.framework.render.TextRenderer
import net.minecraft.class_2583

/**
 * A string that knows the drawn width of each of its characters, measured once in [style].
 */
class SizedString private constructor(private val string: String, private val widths: FloatArray) : CharSequence {
    constructor(string: String, style: class_2583 = class_2583.field_24360) :
            this(string, FloatArray(string.length) { TextRenderer.width(string[it].code, style) })

    override val length: Int
        get() = string.length

    val width: Float
        get() = widths.sum()

    override fun get(index: Int): Char = string[index]

    fun widthAt(index: Int): Float = widths[index]

    /**
     * The width of every character before [index], e.g. 12 for index 2 of "ab" with 6-wide glyphs.
     */
    fun distanceOf(index: Int): Float {
        var distance = 0f
        for (i in 0..<index.coerceIn(0, length))
            distance += widths[i]
        return distance
    }

    /**
     * The index of the character whose span holds [x]; 0 left of the string, [length] right of it.
     */
    fun indexAt(x: Float): Int {
        var end = 0f
        for (i in indices) {
            end += widths[i]
            if (x < end) return i
        }
        return length
    }

    override fun subSequence(startIndex: Int, endIndex: Int): SizedString =
        SizedString(string.substring(startIndex, endIndex), widths.copyOfRange(startIndex, endIndex))

    /**
     * Both ends of [range] are included.
     */
    fun subSequence(range: IntRange): SizedString = subSequence(range.first, range.last + 1)

    operator fun plus(other: CharSequence): SizedString =
        if (other is SizedString) SizedString(string + other.string, widths + other.widths)
        else this + SizedString(other.toString())

    override fun equals(other: Any?): Boolean = other is SizedString && other.string == string

    override fun hashCode(): Int = string.hashCode()

    override fun toString(): String = string

    companion object {
        val EMPTY = SizedString("", FloatArray(0))
    }
}
