/*
 * Tests DurationArgument parsing and suggestions. Parsing reads number-unit pairs from a
 * StringReader, sums them and stops where the text no longer matches, leaving the rest in the
 * reader. The suggest helper collects the unit names that DurationArgument.suggests passes to its
 * callback. The last check goes through the Brigadier suggestions path to confirm where a
 * suggestion starts.
 */
package com.dormeria.client.commands.args

import com.dormeria.client.TestGame
import com.dormeria.client.framework.Objenesis
import com.ixrerex.acf.util.CommandException
import com.mojang.brigadier.StringReader
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.suggestion.SuggestionsBuilder
import net.ixrerex.esl.time.duration.minutes
import net.ixrerex.esl.time.duration.seconds
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class DurationArgumentTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun start() = TestGame.start()
    }

    /**
     * Gathers every unit name passed to the callback, in the order given.
     */
    private fun suggest(text: String, spaces: Boolean) =
        mutableListOf<String>().also { list -> DurationArgument.suggests(StringReader(text), spaces) { list += it } }

    @Test
    fun `parse sums number-unit pairs, with spaces only when allowed`() {
        // 1 hour plus 30 minutes plus 5 seconds is 90 minutes 5 seconds, and short and long unit
        // names can be mixed.
        assertEquals(90.minutes + 5.seconds, DurationArgument.parse(StringReader("1h30minutes5s")))
        // A fractional number is allowed: 1.5 hours is 90 minutes.
        assertEquals(90.minutes, DurationArgument.parse(StringReader("1.5hours")))
        assertEquals(90.minutes, DurationArgument.parse(StringReader("1h 30m"), true))
        val reader = StringReader("2m 5s")
        // Without spaces allowed, parsing stops at the space after "2m" and leaves " 5s" unread in
        // the reader.
        assertEquals(2.minutes, DurationArgument.parse(reader))
        assertEquals(" 5s", reader.remaining)
        val error = assertThrows(CommandException::class.java) { DurationArgument.parse(StringReader("5x")) }
        assertEquals("Unknown unit!", error.message)
    }

    @Test
    fun `suggestions filter units by the letters after the last number`() {
        assertEquals(listOf("minutes", "minute"), suggest("1h3minu", false))
        // After a bare number every unit spelling is offered, 18 in all.
        assertEquals(18, suggest("1h3", false).size)
        assertEquals(listOf("hours", "hour"), suggest("1 ho", true))
        // With spaces not allowed, "1 ho" offers nothing.
        assertEquals(listOf<String>(), suggest("1 ho", false))
        // A chosen unit replaces only its letters, from "/x 1h3" on
        val suggestions = Objenesis<DurationArgument>().suggests<Any>(CommandContext(null, "", mapOf()), SuggestionsBuilder("/x 1h3minu", 3)).get()!!
        // The builder starts at offset 3, after "/x ". The suggestions start at 6, right after
        // "1h3", so choosing a unit replaces only "minu".
        assertEquals(6 to listOf("minutes", "minute"), suggestions.start to suggestions.list)
    }
}
