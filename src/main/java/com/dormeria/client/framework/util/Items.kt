/*
 * Adds a tooltip property to item stacks that asks the stack for its tooltip lines, using the
 * current world and player, and converts each line to styled text.
 */
package com.dormeria.client.framework.util

import com.dormeria.client.framework.text.Text
import com.wynntils.core.text.StyledText
import com.wynntils.utils.mc.McUtils

import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836

object Items {

    val class_1799.tooltip: List<StyledText>
        get() {
            // If no world is loaded, an empty list is returned instead of building the tooltip.
            val world = McUtils.mc().field_1687 ?: return emptyList()
            val tooltip = method_7950(
                class_1792.class_9635.method_59528(world),
                McUtils.player(),
                class_1836.field_41070
            )
            return tooltip.map { Text(it) }
        }

}
