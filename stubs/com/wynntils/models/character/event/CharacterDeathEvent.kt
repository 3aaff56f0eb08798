// Stand-in for Wynntils' character death event (host; plain, called members only).
package com.wynntils.models.character.event

import net.neoforged.bus.api.Event

class CharacterDeathEvent : Event()
