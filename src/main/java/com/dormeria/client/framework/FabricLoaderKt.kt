/*
 * Alias letting FabricLoader.kt name the library interface without a clash.
 */
@file:JvmName("FabricLoaderKt")

package com.dormeria.client.framework

typealias IFabricLoader = net.fabricmc.loader.api.FabricLoader
