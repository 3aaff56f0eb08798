// Stand-in for Wynntils' territory profile (host; plain, called members only).
package com.wynntils.models.territories.profile

import java.time.Instant

class TerritoryProfile(
    val name: String,
    val friendlyName: String,
    val location: TerritoryLocation,
    val guild: GuildInfo,
    val acquired: Instant
) {
    data class TerritoryLocation(val startX: Int, val startZ: Int, val endX: Int, val endZ: Int)

    data class GuildInfo(val name: String, val prefix: String)

    override fun toString() = "TerritoryProfile($name, $location, $guild, $acquired)"
}
