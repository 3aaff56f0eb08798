package com.dormeria.client.framework.render

import com.wynntils.utils.mc.McUtils
import com.wynntils.utils.render.buffered.CustomRenderType
import net.ixrerex.esl.color.Color
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4597

/**
 * Unchecked cast that throws unless the instance is also this package's Texture.
 */
val com.wynntils.utils.render.Texture.texture: Texture
    get() = this as Texture

interface Texture {
    val resource: class_2960
    val width: Float
    val height: Float

    /**
     * Draws the width x height region at (ux, uy) of the texture as one tinted quad at (x, y, z).
     */
    fun render(
        poseStack: class_4587,
        bufferSource: class_4597.class_4598,
        x: Float,
        y: Float,
        z: Float,
        width: Float,
        height: Float,
        ux: Int,
        uy: Int,
        color: Color
    ) {
        val matrix = poseStack.method_23760().method_23761()
        val buffer = bufferSource.getBuffer(CustomRenderType.getPositionColorTextureQuad(resource))

        // Texture coordinates are shares of the whole texture, e.g. ux 16 of a 64 wide one is 0.25.
        val u0 = ux / this.width
        val v0 = uy / this.height
        val u1 = (ux + width) / this.width
        val v1 = (uy + height) / this.height

        buffer.method_22918(matrix, x, y + height, z).setColor(color).method_22913(u0, v1)
        buffer.method_22918(matrix, x + width, y + height, z).setColor(color).method_22913(u1, v1)
        buffer.method_22918(matrix, x + width, y, z).setColor(color).method_22913(u1, v0)
        buffer.method_22918(matrix, x, y, z).setColor(color).method_22913(u0, v0)
    }

    /**
     * Draws through the game's own buffers and flushes them at once.
     */
    fun render(
        poseStack: class_4587,
        x: Float,
        y: Float,
        z: Float,
        width: Float,
        height: Float,
        ux: Int,
        uy: Int,
        color: Color
    ) {
        val buffers = McUtils.mc().method_22940().method_23000()
        render(poseStack, buffers, x, y, z, width, height, ux, uy, color)
        buffers.method_22993()
    }
}
