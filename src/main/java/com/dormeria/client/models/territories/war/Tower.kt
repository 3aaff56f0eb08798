/*
 * Holds a war tower's stats: initial stays null until set, and stats starts all zero until
 * replaced. Stats.invoke turns a boss bar name into Stats by normalizing it, stripping formatting,
 * requiring the whole string to match BAR and reading each named group.
 */
package com.dormeria.client.models.territories.war

import com.dormeria.client.framework.text.Text
import com.wynntils.core.text.StyledText
import java.util.regex.Pattern

/**
 * A territory's war tower: its stats when first seen and now.
 */
class Tower {
    var initial: Stats? = null
    var stats: Stats = Stats(0, 0.0, 0, 0, 0.0)

    data class Stats(
        val health: Long,
        val defense: Double,
        val minDamage: Long,
        val maxDamage: Long,
        val attackSpeed: Double
    ) {
        companion object {
            /**
             * E.g. "[ABC] Ragni Tower - Health: 300000 (10.0%) - Damage: 1000-1500 (0.5x)".
             */
            private val BAR: Pattern = Pattern.compile(
                "^\\[[A-Za-z]+\\] .+ Tower - Health: (?<health>\\d+) \\((?<defense>[\\d.]+)%\\)" +
                    " - Damage: (?<min>\\d+)-(?<max>\\d+) \\((?<speed>[\\d.]+)x\\)$"
            )

            /**
             * Null for a boss bar that is not a tower's.
             */
            operator fun invoke(name: StyledText): Stats? {
                val matcher = BAR.matcher(Text.normalized(name).stringWithoutFormatting)
                // A bar name of any other shape returns null.
                if (!matcher.matches()) return null

                // The example bar in BAR's comment gives Stats(300000, 10.0, 1000, 1500, 0.5);
                // defense is the percentage in parentheses.
                return Stats(
                    matcher.group("health").toLong(),
                    matcher.group("defense").toDouble(),
                    matcher.group("min").toLong(),
                    matcher.group("max").toLong(),
                    matcher.group("speed").toDouble()
                )
            }
        }
    }
}
