package com.dormeria.client.framework

import kotlin.math.max
import kotlin.math.min

import net.minecraft.class_1297
import net.minecraft.class_2374

object Entities {
    fun class_1297.isNear(pos: class_2374, radius: Double) = method_19538().method_24802(pos, radius)

    // Checks whether the entity lies within the box spanned by the two corners
    fun class_1297.isInside(po1: class_2374, po2: class_2374): Boolean {
        val pos = method_19538()

        // Bounds are inclusive, and the corners may be given in either order.
        if (pos.field_1352 !in min(po1.x, po2.x)..max(po1.x, po2.x)) return false
        if (pos.field_1351 !in min(po1.y, po2.y)..max(po1.y, po2.y)) return false
        if (pos.field_1350 !in min(po1.z, po2.z)..max(po1.z, po2.z)) return false

        return true
    }
}
