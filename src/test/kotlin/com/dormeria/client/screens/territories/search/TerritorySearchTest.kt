/*
 * Checks that TerritorySearch colors each part of a query and filters territories by it. Queries
 * go through a throwaway TextInputElement whose processor is TerritorySearch. The search keeps the
 * last parsed query, which pass then tests against, and reset clears it at the end.
 */
package com.dormeria.client.screens.territories.search

import com.dormeria.buster.api.Territory.Rating.*
import com.dormeria.client.TestGame
import com.dormeria.client.framework.render.screen.elements.TextInputElement
import com.dormeria.client.framework.text.SizedString
import com.dormeria.client.framework.text.text
import com.dormeria.client.models.territories.eco.TerritoryData
import com.dormeria.buster.api.Territory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class TerritorySearchTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun start() = TestGame.start()
    }

    @Test
    fun `words and criteria narrow the search, unknown or failed terms are red and ignored`() {
        val box = object : TextInputElement() {
            override val processor = TerritorySearch
            override val initial = SizedString.EMPTY
        }
        fun parse(s: String) = with(TerritorySearch) { box.process(SizedString(s)) }
            .map { it.text to (it.partStyle.color.asInt() and 0xFFFFFF) }
        fun pass(vararg data: Pair<String, Territory.Rating?>) = data.map { TerritorySearch.test(TerritoryData(it.first, it.second)) }

        assertEquals(listOf("mine " to 0xFFFFFF, "^" to 0xFFAA00, "def" to 0x55FFFF, ":" to 0xFFFF55, "low " to 0xFF55FF,
            "foo:bar def:oops" to 0xFF5555), parse("mine ^def:low foo:bar def:oops"))
        // "mine" matches "Mine Base" regardless of case, and ^def:low rejects LOW while letting
        // HIGH and an unknown rating through; the red terms have no effect.
        assertEquals(listOf(true, true, false, false), pass("Mine Base" to HIGH, "Mine Base" to null, "Mine Base" to LOW, "Other" to HIGH))

        parse("def:high")
        // After def:high alone, only HIGH passes and a missing rating fails.
        assertEquals(listOf(true, false, false), pass("Other" to HIGH, "Other" to MEDIUM, "Other" to null))
        TerritorySearch.reset()
    }
}
