package com.dormeria.client.models.territories.eco

import com.dormeria.buster.api.Territory
import com.dormeria.client.framework.text.Text
import net.minecraft.class_1799
import net.minecraft.class_9334

/**
 * A territory as a territory menu shows it: its name and the defense its item's lore gives.
 */
data class TerritoryData(val name: String, val defense: Territory.Rating?) {
    constructor(slot: TerritoryScanner.Slot) : this(slot.territory, defense(slot.stack))

    companion object {
        private val DEFENSE = Regex("defen[cs]es?\\W*(very low|low|medium|high|very high)", RegexOption.IGNORE_CASE)

        /**
         * The rating from a lore line such as "Territory Defences: Very High", or null without one.
         */
        private fun defense(stack: class_1799): Territory.Rating? =
            stack.method_57824(class_9334.field_49632)?.comp_2400()
                ?.firstNotNullOfOrNull { DEFENSE.find(Text(it).stringWithoutFormatting)?.groupValues?.get(1) }
                ?.let { Territory.Rating.valueOf(it.uppercase().replace(' ', '_')) }
    }
}
