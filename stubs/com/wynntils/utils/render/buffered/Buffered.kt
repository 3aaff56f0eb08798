// Stand-in for Wynntils' buffered rendering (host; plain): rectangles go as vertices into the buffer.
package com.wynntils.utils.render.buffered

import com.wynntils.utils.colors.CustomColor
import java.util.concurrent.ConcurrentHashMap
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4597

object CustomRenderType {
    @JvmField val POSITION_COLOR_QUAD = class_1921("position_color_quad")
    @JvmField val POSITION_COLOR_TRIANGLE_STRIP = class_1921("position_color_triangle_strip")
    private val textured = ConcurrentHashMap<class_2960, class_1921>()

    /** One render type per texture. */
    @JvmStatic
    fun getPositionColorTextureQuad(resource: class_2960): class_1921 =
        textured.computeIfAbsent(resource) { class_1921("position_color_texture_quad $it") }
}

object BufferedRenderUtils {
    fun drawRect(
        pose: class_4587, buffer: class_4597, color: CustomColor,
        x: Float, y: Float, z: Float, width: Float, height: Float
    ) {
        val matrix = pose.method_23760().method_23761()
        val consumer = buffer.getBuffer(CustomRenderType.POSITION_COLOR_QUAD)
        consumer.method_22918(matrix, x, y, z).method_1336(color.r, color.g, color.b, color.a)
        consumer.method_22918(matrix, x, y + height, z).method_1336(color.r, color.g, color.b, color.a)
        consumer.method_22918(matrix, x + width, y + height, z).method_1336(color.r, color.g, color.b, color.a)
        consumer.method_22918(matrix, x + width, y, z).method_1336(color.r, color.g, color.b, color.a)
    }

    /** Four rectangles of [lineWidth] just inside the box from (x1, y1) to (x2, y2). */
    fun drawRectBorders(
        pose: class_4587, buffer: class_4597, color: CustomColor,
        x1: Float, y1: Float, x2: Float, y2: Float, z: Float, lineWidth: Float
    ) {
        drawRect(pose, buffer, color, x1, y1, z, x2 - x1, lineWidth)
        drawRect(pose, buffer, color, x1, y2 - lineWidth, z, x2 - x1, lineWidth)
        drawRect(pose, buffer, color, x1, y1, z, lineWidth, y2 - y1)
        drawRect(pose, buffer, color, x2 - lineWidth, y1, z, lineWidth, y2 - y1)
    }
}
