/*
 * Tests the Text builder and its helpers: colour inheritance and folding of equal parts,
 * normalizing, centring by space widths, font transposing of a block, sending chat off the render
 * thread, and how TextPart packs its fields and walks code points. TestGame supplies the chat
 * width and captures sent lines in TestGame.chat.
 */
package com.dormeria.client.framework.text

import com.dormeria.client.TestGame
import com.dormeria.client.framework.FontTransposer
import com.dormeria.client.framework.Strategy
import com.dormeria.client.framework.text.Text.send
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class TextTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun start() = TestGame.start()
    }

    @Test
    fun `build makes the first part white, inherits colours and folds equal parts`() {
        val text = Text {
            +"a"
            +"b"
            +"c".red
            +"d"
            +"e".reset
        }

        // a and b fold into one white part. d inherits c's red and folds with it. reset brings e
        // back to white.
        assertEquals(listOf("ab" to 0xFFFFFF, "cd" to 0xFF5555, "e" to 0xFFFFFF), text.map { it.text to (it.partStyle.color.asInt() and 0xFFFFFF) })
    }

    @Test
    fun `normalized drops non-ASCII and newlines, then halves double spaces once`() {
        // é and the newline are dropped and the outer spaces trimmed. Then each double space is
        // halved once, so two spaces become one and four become two.
        assertEquals("§aDfense at  x", Text.normalized(Text(" §aDéfense  at\n    x ")).string)
    }

    @Test
    fun `center pads with space widths, less the offset or the prefix`() {
        // Chat width 320, "ab" 12 wide, a space 4: (160 - 6) / 4 = 38 spaces; "[Fuy] " is 34 wide
        assertEquals(" ".repeat(36) + "ab", Text { center(2f) { +"ab" } }.stringWithoutFormatting)
        // The offset 2 takes two spaces off the 38. The prefix's 34 px come off the half width:
        // (160 - 6 - 34) / 4 = 30.
        assertEquals(" ".repeat(30) + "ab", Text { center(Text("[Fuy] ")) { +"ab" } }.stringWithoutFormatting)
    }

    @Test
    fun `transpose changes only the block's parts`() {
        val font = object : FontTransposer("fuy:small", Strategy.offset('a'..'a', 1)) {}
        // Only the part inside the block gets shifted to b and given the font; the parts around it
        // keep no font.
        val parts = Text.parts { +"a"; transpose(font) { +"a" }; +"a" }
        assertEquals(listOf("a" to null, "b" to font.location, "a" to null), parts.map { it.string to it.font })
    }

    @Test
    fun `send off the render thread waits for the next tick`() {
        val before = TestGame.chat.size
        Text { +"one"; newLine(); +"two" }.send()
        // Nothing reaches chat until the queued send runs on a tick.
        assertEquals(before, TestGame.chat.size)
        TestGame.tick()
        // newLine splits the text into two chat lines.
        assertEquals(listOf("one", "two"), TestGame.chat.takeLast(2))
    }

    @Test
    fun `TextPart packs colour high and flags low, and accept walks code points`() {
        val part = TextPart("a\uD83D\uDE00b", 0xFF112233.toInt()).apply { isBold = true }
        // The colour sits in the upper 32 bits, and the style flags, bold among them, in the lower
        // 32.
        assertEquals(0xFF112233L shl 32 or 0x45, part.data)
        part.color = 0x445566
        // Setting the colour replaces only the upper word and leaves the flags as they were.
        assertEquals(0x445566L shl 32 or 0x45, part.data)
        val seen = mutableListOf<Pair<Int, Int>>()
        part.accept { i, _, c -> seen += i to c; true }
        // Indexes count chars: the emoji starts at 1 and takes two, so b is at 3.
        assertEquals(listOf(0 to 'a'.code, 1 to 0x1F600, 3 to 'b'.code), seen)
        // accept stops and returns false as soon as the consumer returns false, here at the emoji.
        assertFalse(part.accept { _, _, c -> c == 'a'.code })
        // A plain part stores no colour, so it takes its parent's
        assertEquals(null, Text.component(TextPart("plain")).style.color)
    }
}
