// Stand-in for Wynntils' world state enum (host; plain).
package com.wynntils.models.worlds.type

enum class WorldState { NOT_CONNECTED, CONNECTING, INTERIM, HUB, CHARACTER_SELECTION, WORLD }
