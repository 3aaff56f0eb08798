/*
 * Impl is a Texture data class carrying resource, width and height; both render overloads, with
 * and without a bufferSource, pass their arguments unchanged to Texture's own implementations.
 */
package com.dormeria.client.framework.render

import net.ixrerex.esl.color.Color
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4597

/**
 * Equality and hashing come from the three constructor values, so two Impl with the same resource
 * and size compare equal.
 */
internal data class Impl(
    override val resource: class_2960,
    override val width: Float,
    override val height: Float
) : Texture {
    override fun render(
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
    ) = super.render(poseStack, bufferSource, x, y, z, width, height, ux, uy, color)

    override fun render(
        poseStack: class_4587,
        x: Float,
        y: Float,
        z: Float,
        width: Float,
        height: Float,
        ux: Int,
        uy: Int,
        color: Color
    ) = super.render(poseStack, x, y, z, width, height, ux, uy, color)
}
