package com.dormeria.client.screens.territories.search

import com.dormeria.buster.api.Territory
import com.dormeria.client.commands.args.war.WarFilter
import com.mojang.brigadier.StringReader

/**
 * `defense:high`, `def>=medium`, `^defense=very_low`: compares a territory's defense rating, so
 * `>` means a stronger defense. A territory without a known rating never passes.
 */
object DefenseCriteria : Criteria.Builder {
    override val names: Array<String> = arrayOf("defense", "defence", "def")

    override val operators: Array<WarFilter.Operator> = WarFilter.Operator.entries.toTypedArray()

    override val suggestions: Array<String> = Territory.Rating.entries.map { it.name.lowercase() }.toTypedArray()

    override fun parse(reader: StringReader, operator: WarFilter.Operator): Criteria {
        val text = reader.readString()
        // "very_low", "verylow" and "VERY_LOW" all name the same rating.
        val rating = Territory.Rating.entries.firstOrNull { it.name.replace("_", "").equals(text.replace("_", ""), true) }
            ?: throw IllegalArgumentException("Unknown defense '$text'")

        return Criteria { it.defense != null && operator.test(it.defense.compareTo(rating)) }
    }
}
