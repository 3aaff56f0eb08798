// Stand-in for Wynntils' territory map POI (host; plain). Its constructor is private: the mod
// reaches it through its Mixin invoker.
package com.wynntils.services.map.pois

import com.wynntils.models.territories.profile.TerritoryProfile
import com.wynntils.models.territories.type.TerritoryInfo
import java.util.function.Supplier

class TerritoryPoi private constructor(
    private val territoryProfileSupplier: Supplier<TerritoryProfile>,
    val territoryInfo: TerritoryInfo,
    val isFakeTerritoryInfo: Boolean
) {
    val territoryProfile: TerritoryProfile get() = territoryProfileSupplier.get()

    override fun toString() = "TerritoryPoi(${territoryProfile.name}, $territoryInfo)"
}
