/*
 * Holds a reward pull's count, name and lore lines as a Json.Model and converts them to and from a
 * class_1799: the lazy item property builds one from the name and lore, and the secondary
 * constructor reads both back out of an existing one.
 */
package com.dormeria.client.features

import com.dormeria.client.framework.text.Text
import com.wynntils.core.text.StyledText
import net.ixrerex.esl.json.Json
import net.ixrerex.esl.model.annotations.Ignored
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_9290
import net.minecraft.class_9334

data class RewardPull(
    val pulls: Int,
    val name: StyledText,
    val lore: List<StyledText>
): Json.Model {
    /**
     * Built once per instance on first access, then reused.
     */
    @Ignored
    @Suppress("UnstableApiUsage")
    val item: class_1799 by lazy {
        val result = class_1799(class_1802.field_20391)

        result.method_57379(class_9334.field_49631, name.component)
        result.method_57379(
            class_9334.field_49632,
            class_9290(
                lore.map { it.component }
            )
        )

        result
    }

    /**
     * If the lore lookup yields null, lore becomes an empty list.
     */
    @Suppress("UnstableApiUsage")
    constructor(
        pulls: Int,
        item: class_1799
    ) : this(
        pulls,
        Text(item.method_7964()),
        item.method_57824(class_9334.field_49632)?.comp_2400()?.map { Text(it) } ?: listOf()
    )
}
