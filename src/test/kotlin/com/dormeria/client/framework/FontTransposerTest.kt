/*
 * Checks that FontTransposer strategies map characters into its font, and that text parts already
 * carrying a font are left unchanged.
 */
package com.dormeria.client.framework

import com.dormeria.client.framework.text.TextPart
import net.minecraft.class_2960
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class FontTransposerTest {
    @Test
    fun `strategies fill the map and parts that carry a font are left alone`() {
        val small = object : FontTransposer(
            "fuy:small", Strategy.mapped('Z', 'q'), Strategy.offset('a'..'c', 1, ignoreCase = true), Strategy.offset('x'..'x', 2)
        ) {}
        // q maps to Z; A, b and C shift by one to b, c and d because of ignoreCase; x shifts by
        // two to z; X stays as it is because that strategy is case-sensitive.
        assertEquals("ZbcdzX", small.transpose("qAbCxX"))

        val other = class_2960("fuy", "other")
        val parts = listOf(TextPart("ab"), TextPart("ab").apply { font = other })
        small.transpose(parts)
        // The plain part is transposed and given the transposer's location, while the part with
        // another font keeps both its text and its font.
        assertEquals(listOf("bc" to small.location, "ab" to other), parts.map { it.string to it.font })
    }
}
