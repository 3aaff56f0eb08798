/*
 * Registers with Mod Menu as its own screen factory; each create builds a new config screen from
 * Config.open with the given parent.
 */
package com.dormeria.client.framework.config

import com.terraformersmc.modmenu.api.ConfigScreenFactory
import com.terraformersmc.modmenu.api.ModMenuApi

import net.minecraft.class_437

@Suppress("UNUSED")
object ConfigScreen : ModMenuApi, ConfigScreenFactory<class_437> {
    override fun getModConfigScreenFactory(): ConfigScreenFactory<*> = this

    override fun create(parent: class_437?): class_437 = Config.open(parent).build()
}
