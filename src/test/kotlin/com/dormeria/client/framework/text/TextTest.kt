package com.dormeria.client.framework.text

import com.dormeria.client.TestGame
import org.junit.jupiter.api.Assertions.assertEquals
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

        assertEquals(listOf("ab" to 0xFFFFFF, "cd" to 0xFF5555, "e" to 0xFFFFFF), text.map { it.text to (it.partStyle.color.asInt() and 0xFFFFFF) })
    }
}
