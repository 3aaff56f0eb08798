package com.dormeria.client.framework.sounds

import com.wynntils.utils.mc.McUtils
import net.minecraft.class_3414

object Sounds {
    /**
     * Plays the sound as an interface sound, independent of the player's position.
     */
    fun play(sound: class_3414) {
        McUtils.playSoundUI(sound)
    }
}
