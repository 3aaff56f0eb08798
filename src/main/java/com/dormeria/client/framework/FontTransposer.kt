/*
 * Font provider that remaps characters through a table its strategies fill at construction, then
 * rewrites text parts into this font. Strategies run in the order given, so a later one can
 * overwrite an earlier mapping.
 */
package com.dormeria.client.framework

import com.dormeria.client.framework.text.TextPart

import net.minecraft.class_2960

abstract class FontTransposer
constructor(location: class_2960, vararg strategies: Strategy) : FontProvider(location) {
    constructor(string: String, vararg strategies: Strategy) : this(class_2960.method_60654(string), *strategies)
    constructor(namespace: String, path: String, vararg strategies: Strategy) : this(class_2960.method_60655(namespace, path), *strategies)

    // Keys are character codes; characters without an entry pass through unchanged.
    private val chars = mutableMapOf<Int, Char>()

    init {
        strategies.forEach { it.apply(chars) }
    }

    // Parts that already carry a font are left untouched
    open fun transpose(parts: List<TextPart>) {
        parts.forEach {
            // Parts are changed in place, string remapped and font set to location, so a second
            // call skips them.
            if (it.font != null) return@forEach

            it.string = transpose(it.string)
            it.font = location
        }
    }

    open fun transpose(string: String) =
        string.toCharArray().map { transpose(it) }.joinToString("")

    open fun transpose(c: Char) =
        chars[c.code] ?: c

    fun glyph(c: Char) =
        FontGlyph(this, c)

    fun glyph(i: Int) =
        FontGlyph(this, i.toChar())


}
