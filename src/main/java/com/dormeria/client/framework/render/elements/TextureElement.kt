/*
 * Draws a whole texture stretched to an element's size. The size starts at the texture's own and
 * can be changed later.
 */
package com.dormeria.client.framework.render.elements

import com.dormeria.client.framework.render.Element
import com.dormeria.client.framework.render.MutableSizable
import com.dormeria.client.framework.render.Texture
import com.dormeria.client.framework.render.helpers.Context
import net.ixrerex.esl.color.Color

/**
 * Draws the whole texture stretched over the element's bounds, which start at the texture's size.
 */
open class TextureElement<CTX : Context>(var texture: Texture) : Element<CTX>(), MutableSizable {
    /**
     * Read from the texture only at construction. Assigning a new `texture` keeps the old size.
     */
    override var width: Float = texture.width
    override var height: Float = texture.height

    var color: Color = Color(255, 255, 255, 255)

    /**
     * There is nothing to prepare before drawing.
     */
    override fun compute(ctx: CTX): Boolean = true

    override fun draw(ctx: CTX): Boolean {
        ctx.pose.method_22903()
        ctx.pose.method_46416(x, y, 0f)
        // These factors map the texture's own size onto the element's. A 16-wide texture in a
        // 32-wide element gets 2, and equal sizes get 1.
        ctx.pose.method_22905(width / texture.width, height / texture.height, 1f)
        // Drawn at the origin with the texture's own size, since the translation and factors above
        // already place and stretch it.
        texture.render(ctx.pose, ctx.buffer, 0f, 0f, 0f, texture.width, texture.height, 0, 0, color)
        ctx.pose.method_22909()

        return true
    }
}
