/*
 * Checks that a RewardPull item keeps its name and lore, formatting codes included, when a new
 * RewardPull is built back from that item.
 */
package com.dormeria.client.features

import com.dormeria.client.framework.text.Text
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class RewardPullTest {
    /**
     * Reads the item's tooltip as strings: the name first, then each lore line.
     */
    private fun lines(item: class_1799) =
        item.method_7950(class_1792.class_9635.method_59528(null), null, class_1836.field_41070).map { Text(it).string }

    @Test
    fun `item round trips through the pull's name and lore`() {
        val item = RewardPull(2, Text("§6Mythic §lBox"), listOf(Text("§7one"), Text("§btwo"))).item
        assertEquals(listOf("§6Mythic §lBox", "§7one", "§btwo"), lines(RewardPull(2, item).item))
    }
}
