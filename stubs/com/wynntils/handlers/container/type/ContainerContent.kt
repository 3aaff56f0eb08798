// Stand-in for Wynntils' container content record (host; plain, called members only).
package com.wynntils.handlers.container.type

import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_3917

class ContainerContent(
    private val items: List<class_1799>,
    private val title: class_2561,
    private val menuType: class_3917<*>,
    private val containerId: Int
) {
    fun items(): List<class_1799> = items
    fun title(): class_2561 = title
    fun menuType(): class_3917<*> = menuType
    fun containerId(): Int = containerId
}
