// Stand-in for authlib's GameProfile (host; plain, called members only).
package com.mojang.authlib

import java.util.UUID

data class GameProfile(val id: UUID, val name: String)
