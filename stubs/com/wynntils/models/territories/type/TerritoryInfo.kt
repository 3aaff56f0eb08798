// Stand-in for Wynntils' territory info (host; plain, called members only).
package com.wynntils.models.territories.type

data class TerritoryInfo(val guildName: String, val guildPrefix: String, val defense: String, val headquarters: Boolean)
