package com.dormeria.client.framework.render.screen.elements

import com.dormeria.client.TestGame
import com.dormeria.client.framework.text.SizedString
import net.minecraft.class_437
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.lwjgl.glfw.GLFW.*

class TextInputElementTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun start() = TestGame.start()
    }

    @Test
    fun `typing replaces a selection, backspace stops at 0 and the cursor follows the input`() {
        val box = object : TextInputElement() {
            override val processor = Preprocessor
            override val inital = SizedString.EMPTY
        }
        fun key(code: Int, modifiers: Int = 0): Boolean {
            class_437.modifiers = modifiers
            return box.method_25404(code, 0, modifiers).also { class_437.modifiers = 0 }
        }
        fun state() = box.input.toString() to box.cursor

        box.method_25365(true)
        "hello".forEach { box.method_25400(it, 0) }
        repeat(2) { key(GLFW_KEY_LEFT, GLFW_MOD_SHIFT) }
        box.method_25400('X', 0)
        assertEquals("helX" to 4, state())
        assertTrue(key(GLFW_KEY_BACKSPACE))
        assertEquals("hel" to 3, state())

        box.input = SizedString("h")
        assertEquals("h" to 1, state())
        repeat(2) { key(GLFW_KEY_LEFT) }
        assertFalse(key(GLFW_KEY_BACKSPACE))
        assertEquals("h" to 0, state())

        box.input = SizedString("abc")
        box.selection = 0..1
        box.method_25400('X', 0)
        assertEquals("Xc" to 1, state())
    }
}
