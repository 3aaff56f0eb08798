package com.dormeria.client.framework.render.screen.elements

import com.dormeria.client.TestGame
import com.dormeria.client.framework.render.screen.Screen
import com.dormeria.client.framework.text.SizedString
import net.minecraft.RenderLog
import net.minecraft.class_1041
import net.minecraft.class_437
import net.minecraft.class_4587
import net.minecraft.class_4597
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
            override val initial = SizedString.EMPTY
        }
        // Sets the static modifier state for the duration of the key call and clears it
        // afterwards, so later calls start with no modifiers.
        fun key(code: Int, modifiers: Int = 0): Boolean {
            class_437.modifiers = modifiers
            return box.method_25404(code, 0, modifiers).also { class_437.modifiers = 0 }
        }
        fun state() = box.input.toString() to box.cursor

        box.method_25365(true)
        "hello".forEach { box.method_25400(it, 0) }
        // Shift+Left twice selects "lo", so typing X replaces it and puts the cursor after X.
        repeat(2) { key(GLFW_KEY_LEFT, GLFW_MOD_SHIFT) }
        box.method_25400('X', 0)
        assertEquals("helX" to 4, state())
        // Backspace returns true when it removed something.
        assertTrue(key(GLFW_KEY_BACKSPACE))
        assertEquals("hel" to 3, state())

        // Setting input moves the cursor to the end of the new text.
        box.input = SizedString("h")
        assertEquals("h" to 1, state())
        repeat(2) { key(GLFW_KEY_LEFT) }
        // At position 0 there is nothing to delete, so backspace returns false.
        assertFalse(key(GLFW_KEY_BACKSPACE))
        assertEquals("h" to 0, state())

        box.input = SizedString("abc")
        // The range is inclusive, so 0..1 covers "ab".
        box.selection = 0..1
        box.method_25400('X', 0)
        assertEquals("Xc" to 1, state())
    }

    @Test
    fun `the shown text fits maxWidth as typing and deleting scroll it, and a click picks the character under it`() {
        val box = object : TextInputElement() {
            override val processor = Preprocessor
            override val initial = SizedString.EMPTY
        }.apply { width = 100f; height = 14f; maxWidth = 100f }
        val ctx = Screen.Context(class_4587(), class_4597.class_4598(), 0f, 0f, class_1041(), 0f)
        fun shown(): String {
            RenderLog.draws.clear()
            box.render(ctx)
            return RenderLog.draws.joinToString("") { it.text }
        }

        // A first render before focus sets up the element.
        shown()
        box.method_25365(true)
        // 6 wide each, and 97 of the 100 are left after the padding: 16 fit
        "abcdefghjkmnopqrstuv".forEach { box.method_25400(it, 0) }
        // Twenty characters were typed and only the last 16 are shown.
        assertEquals("efghjkmnopqrstuv", shown())
        repeat(3) { box.method_25404(GLFW_KEY_BACKSPACE, 0, 0) }
        // Seventeen characters are left, and the view keeps 16 of them, ending at the cursor.
        assertEquals("bcdefghjkmnopqrs", shown())

        // The final "Xhello" shows that a right-button click empties the input.
        box.method_25402(4.0, 5.0, GLFW_MOUSE_BUTTON_2)
        "hello".forEach { box.method_25400(it, 0) }
        // A left click at x 4 places the cursor before the first character.
        box.method_25402(4.0, 5.0, GLFW_MOUSE_BUTTON_1)
        box.method_25400('X', 0)
        assertEquals("Xhello", box.input.toString())
    }
}
