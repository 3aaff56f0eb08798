// Stand-in for Minecraft's screen and input classes (host; plain, called members only).
@file:Suppress("ClassName", "FunctionName")

package net.minecraft

import org.lwjgl.glfw.GLFW

/** GuiEventListener: input handlers answer false unless overridden. */
interface class_364 {
    fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean = false
    fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean = false
    fun method_25403(mouseX: Double, mouseY: Double, button: Int, dragX: Double, dragY: Double): Boolean = false
    fun method_25401(mouseX: Double, mouseY: Double, scrollX: Double, scrollY: Double): Boolean = false
    fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean = false
    fun method_25400(codePoint: Char, modifiers: Int): Boolean = false
    fun method_25405(mouseX: Double, mouseY: Double): Boolean = false
    fun method_25365(focused: Boolean)
    fun method_25370(): Boolean
}

/** Screen; the host sets the held modifier keys in [modifiers] (GLFW_MOD_* bits). */
open class class_437(private val title: class_2561) : class_364 {
    @JvmField var field_22787: class_310? = null
    @JvmField var field_22789 = 0
    @JvmField var field_22790 = 0
    private var focused = false

    fun method_25440(): class_2561 = title
    override fun method_25365(focused: Boolean) { this.focused = focused }
    override fun method_25370() = focused

    /** init(minecraft, width, height). */
    fun method_25423(minecraft: class_310, width: Int, height: Int) {
        field_22787 = minecraft
        field_22789 = width
        field_22790 = height
    }

    open fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, delta: Float) {}
    open fun method_25419() = class_310.instance.method_1507(null)

    companion object {
        @JvmStatic var modifiers = 0

        // Unlike the game, which polls the window's keys (Command in place of Control on macOS),
        // these read only the modifiers bits.
        @JvmStatic fun method_25441() = modifiers and GLFW.GLFW_MOD_CONTROL != 0
        @JvmStatic fun method_25442() = modifiers and GLFW.GLFW_MOD_SHIFT != 0
        @JvmStatic fun method_25443() = modifiers and GLFW.GLFW_MOD_ALT != 0
        private fun ctrl(keyCode: Int, key: Int) = keyCode == key && method_25441() && !method_25442() && !method_25443()
        @JvmStatic fun method_25438(keyCode: Int) = ctrl(keyCode, GLFW.GLFW_KEY_C)
        @JvmStatic fun method_25436(keyCode: Int) = ctrl(keyCode, GLFW.GLFW_KEY_X)
        @JvmStatic fun method_25437(keyCode: Int) = ctrl(keyCode, GLFW.GLFW_KEY_V)
        @JvmStatic fun method_25439(keyCode: Int) = ctrl(keyCode, GLFW.GLFW_KEY_A)
    }
}
