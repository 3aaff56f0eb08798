/*
 * Gives class_2374 x, y and z properties read from its three accessor methods.
 */
@file:JvmName("EntitiesKt")

package com.dormeria.client.framework

import net.minecraft.class_2374

inline val class_2374.x: Double get() = method_10216()
inline val class_2374.y: Double get() = method_10214()
inline val class_2374.z: Double get() = method_10215()
