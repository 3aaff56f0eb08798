/*
 * Pairs a single character with the font provider that renders it.
 */
package com.dormeria.client.framework

data class FontGlyph(
    val font: FontProvider,
    val char: Char
)
