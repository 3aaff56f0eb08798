package com.dormeria.client.framework.render.screen.elements

import com.dormeria.client.framework.render.Element
import com.dormeria.client.framework.render.Renderer.Companion.contains
import com.dormeria.client.framework.render.Sizable
import com.dormeria.client.framework.render.screen.Screen
import com.dormeria.client.framework.render.text
import com.dormeria.client.framework.text.Text
import com.dormeria.client.framework.util.Items
import com.wynntils.utils.render.type.HorizontalAlignment
import com.wynntils.utils.render.type.TextShadow
import net.minecraft.class_1799

/**
 * A 16 x 16 item slot. The item is drawn by its name, and with [tooltip] its tooltip follows the
 * mouse while it hovers the slot. Nothing is drawn without a [stack].
 */
abstract class ItemElement : Element<Screen.Context>(), Sizable {
    var stack: class_1799? = null
    var tooltip: Boolean = false

    override val width: Float = 16f
    override val height: Float = 16f

    override fun draw(ctx: Screen.Context): Boolean {
        val stack = stack ?: return false

        // Half-size, centred under the slot's middle.
        ctx.text(Text(stack.method_7964()), x + width / 2, y + height / 2 - 2, HorizontalAlignment.CENTER, style = TextShadow.NORMAL, scale = 0.5f)

        if (tooltip && contains(ctx)) {
            val lines = with(Items) { stack.tooltip }
            ctx.text(Text {
                lines.forEachIndexed { i, line ->
                    if (i > 0) newLine()
                    +line
                }
            }, ctx.mouseX + 8, ctx.mouseY - 8, style = TextShadow.NORMAL)
        }

        return true
    }
}
