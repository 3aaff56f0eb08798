// Stand-in for Fabric's client entrypoint interface (host; plain, called members only).
package net.fabricmc.api

fun interface ClientModInitializer {
    fun onInitializeClient()
}
