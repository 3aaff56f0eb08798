/*
 * Extension functions on class_1297 for a radius check and an axis-aligned box containment check.
 */
package com.dormeria.client.framework

import kotlin.math.max
import kotlin.math.min

import net.minecraft.class_1297
import net.minecraft.class_2374

object Entities {
    fun class_1297.isNear(pos: class_2374, radius: Double) = method_19538().method_24802(pos, radius)

    // Checks whether the entity lies within the box spanned by the two corners
    fun class_1297.isInside(corner1: class_2374, corner2: class_2374): Boolean {
        val pos = method_19538()

        // Each axis is tested against a min..max range, so corners may come in any order; bounds
        // are inclusive, e.g. x 5 lies inside corners at x 10 and x 5.
        if (pos.field_1352 !in min(corner1.x, corner2.x)..max(corner1.x, corner2.x)) return false
        if (pos.field_1351 !in min(corner1.y, corner2.y)..max(corner1.y, corner2.y)) return false
        if (pos.field_1350 !in min(corner1.z, corner2.z)..max(corner1.z, corner2.z)) return false

        return true
    }
}
