// Stand-in for Mod Menu's API (host; plain, called members only).
package com.terraformersmc.modmenu.api

import net.minecraft.class_437

interface ModMenuApi {
    fun getModConfigScreenFactory(): ConfigScreenFactory<*>
}

fun interface ConfigScreenFactory<S : class_437> {
    fun create(parent: class_437?): S
}
