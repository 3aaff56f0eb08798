// Stand-in for the Fabric loader (host; plain, called members only).
package net.fabricmc.loader.api

import java.nio.file.Path

interface FabricLoader {
    val configDir: Path

    companion object {
        /** Set by the host before the mod starts; defaults to ./config. */
        @JvmStatic var current: FabricLoader = object : FabricLoader {
            override val configDir: Path = Path.of("config")
        }

        @JvmStatic fun getInstance(): FabricLoader = current
    }
}
