/*
 * Tests how TextRenderer.split breaks text into lines, wraps by width and measures it.
 */
package com.dormeria.client.framework.render

import com.dormeria.client.framework.text.Text
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class TextRendererTest {
    private fun lines(text: String, max: Float = 0f) =
        TextRenderer.split(Text.literal(text), max).map { line -> line.joinToString("") { it.text.string } }

    @Test
    fun `split breaks at newlines and wraps at maxWidth, keeping surrogate pairs whole`() {
        // Glyphs are 6 wide
        assertEquals(listOf("ab", "c"), lines("ab\nc\n"))
        // A width of 12 fits two 6-wide glyphs, so the third goes onto a new line.
        assertEquals(listOf("aa", "a"), lines("aaa", 12f))
        // The surrogate pair counts as one glyph and is never split from itself.
        assertEquals(listOf("a\uD83D\uDE00", "b"), lines("a\uD83D\uDE00b", 12f))
        // With no width limit there is a single line of three glyphs: 3 × 6 = 18.
        assertEquals(18f, TextRenderer.split(Text.literal("a\uD83D\uDE00b")).width)
    }
}
