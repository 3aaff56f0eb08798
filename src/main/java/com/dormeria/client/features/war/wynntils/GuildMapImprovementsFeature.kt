package com.dormeria.client.features.war.wynntils

import com.dormeria.client.framework.features.Feature

/**
 * Shows the Buster map's owners on Wynntils' guild map; TerritoryList rebuilds the map while it is
 * enabled.
 */
object GuildMapImprovementsFeature : Feature()
