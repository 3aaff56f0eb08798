/*
 * Bridges Wynntils types and the mod's own: colors convert both ways by copying the four channels,
 * TerritoryModel's territory maps and POI set get plain accessors, and an API Territory becomes a
 * TerritoryInfo from its owner's name and tag and its defense's name.
 */
@file:JvmName("WynntilsKt")

package com.dormeria.client.framework.wynntils

import com.dormeria.buster.api.Territory
import com.wynntils.models.territories.TerritoryModel
import com.wynntils.models.territories.profile.TerritoryProfile
import com.wynntils.models.territories.type.TerritoryInfo
import com.wynntils.services.map.pois.TerritoryPoi
import com.wynntils.utils.colors.CustomColor
import net.ixrerex.esl.color.Color

val CustomColor.esl: Color
    get() = Color(r, g, b, a)

val Color.wynntils: CustomColor
    get() = CustomColor(red, green, blue, alpha)

/**
 * Wynntils keeps its territory POIs by territory name.
 */
val TerritoryModel.territoryPoiMap: MutableMap<String, TerritoryPoi>
    get() = territoryPois

var TerritoryModel.territoryProfileMap: Map<String, TerritoryProfile>
    get() = territoryProfiles
    set(value) {
        territoryProfiles = value
    }

fun TerritoryModel.setAllTerritoryPois(pois: Set<TerritoryPoi>) {
    allTerritoryPois = pois
}

/**
 * The last TerritoryInfo argument is false for every territory converted here.
 */
fun Territory.toTerritoryInfo(): TerritoryInfo =
    TerritoryInfo(owner.name, owner.tag, defense.name, false)
