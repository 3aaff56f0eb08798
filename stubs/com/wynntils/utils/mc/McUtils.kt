// Stand-in for Wynntils' Minecraft shortcuts (host; plain, called members only).
package com.wynntils.utils.mc

import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_3414
import net.minecraft.class_746

object McUtils {
    /** Gets every message shown in the client's chat (the example host prints them). */
    var chatListener: ((class_2561) -> Unit)? = null

    /** Gets every UI sound played (the example host prints them). */
    var soundListener: ((class_3414) -> Unit)? = null

    fun mc(): class_310 = class_310.method_1551()

    /** Null while not in a world. */
    fun player(): class_746? = mc().field_1724

    fun sendMessageToClient(component: class_2561) {
        chatListener?.invoke(component)
    }

    @JvmStatic
    fun playSoundUI(sound: class_3414) {
        soundListener?.invoke(sound)
    }
}
