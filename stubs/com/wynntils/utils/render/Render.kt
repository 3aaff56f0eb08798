// Stand-in for Wynntils' render helpers (host; plain, called members only).
package com.wynntils.utils.render

import com.wynntils.utils.mc.McUtils
import net.minecraft.class_327

/** Wynntils' texture list; no texture is needed by the mod. */
enum class Texture

class FontRenderer private constructor() {
    fun getFont(): class_327 = McUtils.mc().field_1772

    companion object {
        private val INSTANCE = FontRenderer()

        fun getInstance(): FontRenderer = INSTANCE
    }
}
