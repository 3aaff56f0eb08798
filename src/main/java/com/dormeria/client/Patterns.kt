package com.dormeria.client

import java.util.regex.Pattern

/**
 * Wynncraft chat and screen texts, matched whole against the normalized plain text.
 */
object Patterns {
    /** A territory's defense, announced once an attack is queued. */
    val TERRITORY_DEFENSE: Pattern = Pattern.compile("^\\[WAR\\] (?<territory>.+) defense is (?<defense>[A-Za-z ]+)\\.?$")

    /** An attack was queued; the timer is the text the game prints, e.g. "2 minutes 30 seconds". */
    val TIMER_START: Pattern = Pattern.compile("^\\[WAR\\] The war for (?<territory>.+) will start in (?<timer>.+?)\\.?$")

    /** The title of the menu in which a territory is attacked. */
    val ATTACK_SCREEN_TITLE: Pattern = Pattern.compile("^Attacking: (?<territory>.+)$")

    /** The war for a territory has begun for the player. */
    val WAR_START: Pattern = Pattern.compile("^\\[WAR\\] The war for (?<territory>.+) has started\\.?$")

    /** Another guild took a territory. */
    val TERRITORY_CONTROL: Pattern = Pattern.compile("^\\[WAR\\] \\[(?<guild>[A-Za-z]+)\\] has taken control of (?<territory>.+)!$")

    /** A territory was captured, as the map announces it. */
    val TERRITORY_CAPTURED: Pattern = Pattern.compile("^(?<guild>.+) has captured the territory (?<territory>.+)\\.$")

    /** The player's guild destroyed the tower of the territory. */
    val WAR_SUCCESS: Pattern = Pattern.compile("^\\[WAR\\] You have taken control of (?<territory>.+?)(?: from \\[[A-Za-z]+\\])?!$")
}
