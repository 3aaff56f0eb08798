// Stand-in for Minecraft's client classes (host; plain, called members only).
@file:Suppress("ClassName", "FunctionName")

package net.minecraft

import com.mojang.authlib.GameProfile
import java.util.UUID
import kotlin.math.ceil
import kotlin.math.floor

/** Minecraft: one instance, set up by the host through [instance]. */
class class_310 {
    @JvmField val field_1690 = class_315()
    @JvmField var field_1687: class_638? = null
    @JvmField var field_1755: class_437? = null
    @JvmField val field_1774 = class_309()
    @JvmField val field_1772 = class_327()
    @JvmField var field_1724: class_746? = null
    var profile = GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Player".toByteArray()), "Player")
    val window = class_1041()
    private val buffers = class_4599()

    fun method_53462(): GameProfile = profile
    fun method_22683(): class_1041 = window
    fun method_22940(): class_4599 = buffers

    /** setScreen: the new screen is sized to the window and initialised. */
    fun method_1507(screen: class_437?) {
        field_1755 = screen
        screen?.method_25423(this, window.method_4486(), window.method_4502())
    }

    companion object {
        @JvmStatic var instance = class_310()
        @JvmStatic fun method_1551(): class_310 = instance
    }
}

/** RenderBuffers. */
class class_4599 {
    private val source = class_4597.class_4598()

    fun method_23000(): class_4597.class_4598 = source
}

/** Options. */
class class_315 {
    @JvmField val field_1907 = class_304("key.playerlist")
    private val chatWidth = class_7172(1.0)

    fun method_42556(): class_7172<Double> = chatWidth
}

/** OptionInstance. */
class class_7172<T>(private val value: T) {
    fun method_41753(): T = value
}

/** KeyMapping; [field_1653] is whether it is held. */
class class_304(val name: String) {
    @JvmField var field_1653 = false
}

/** KeyboardHandler with an in-memory clipboard. */
class class_309 {
    private var clipboard = ""

    fun method_1455(string: String) { clipboard = string }
    fun method_1460(): String = clipboard
}

/** Window: real size and GUI scale; scaled sizes round up as in the game. */
class class_1041(var width: Int = 854, var height: Int = 480, var scale: Double = 2.0) {
    fun method_4489() = width
    fun method_4506() = height
    fun method_4486() = ceil(width / scale).toInt()
    fun method_4502() = ceil(height / scale).toInt()
}

/** ChatComponent: only its width rule. */
class class_338 {
    companion object {
        /** Chat width in pixels for the width option. */
        @JvmStatic fun method_1806(width: Double): Int = floor(width * 280.0 + 40.0).toInt()
    }
}

/** ClientLevel. */
class class_638(val name: String = "world")
