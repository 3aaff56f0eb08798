// Stand-in for Wynntils' territory model (host; plain): the state the mod's accessors read and replace.
package com.wynntils.models.territories

import com.wynntils.models.territories.profile.TerritoryProfile
import com.wynntils.services.map.pois.TerritoryPoi
import java.util.concurrent.ConcurrentHashMap

class TerritoryModel {
    @JvmField val territoryPois: MutableMap<String, TerritoryPoi> = ConcurrentHashMap()
    @JvmField var territoryProfiles: Map<String, TerritoryProfile> = HashMap()
    @JvmField var allTerritoryPois: Set<TerritoryPoi> = HashSet()
}
