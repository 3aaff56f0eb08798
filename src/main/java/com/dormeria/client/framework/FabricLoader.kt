/*
 * Singleton delegating every FabricLoader call to the loader's shared instance.
 */
package com.dormeria.client.framework

object FabricLoader : IFabricLoader by net.fabricmc.loader.api.FabricLoader.getInstance()
