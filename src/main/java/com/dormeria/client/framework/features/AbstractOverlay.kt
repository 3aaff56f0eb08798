/*
 * Base class for the mod's Wynntils overlays. The constructor passes a zero placement, and the
 * `init` block then replaces it with the class's `@Define` position, alignment, anchor and size.
 * Each frame, Wynntils calls the three-argument `render`, which stores a fresh `Context` and calls
 * the subclass's `render(ctx)`. Inside that call the subclass builds text boxes with `frame` and
 * `textbox`, which draw through the stored context.
 */
package com.dormeria.client.framework.features

import com.dormeria.client.framework.config.Storage
import com.dormeria.client.framework.render.TextRenderer
import com.dormeria.client.framework.render.text
import com.dormeria.client.framework.text.Text
import com.dormeria.client.framework.wynntils.wynntils
import com.wynntils.core.consumers.overlays.Overlay
import com.wynntils.core.consumers.overlays.OverlayPosition
import com.wynntils.core.text.StyledText
import com.wynntils.utils.render.buffered.BufferedRenderUtils
import com.wynntils.utils.render.type.HorizontalAlignment
import com.wynntils.utils.render.type.TextShadow
import com.wynntils.utils.render.type.VerticalAlignment
import net.ixrerex.esl.color.Color
import net.minecraft.class_4587
import net.minecraft.class_4597

/**
 * A Wynntils overlay placed and sized by its `@Define`, drawn through [render] each frame.
 */
abstract class AbstractOverlay : Overlay(
    OverlayPosition(0f, 0f, VerticalAlignment.TOP, HorizontalAlignment.LEFT, OverlayPosition.AnchorSection.TOP_LEFT), 0f, 0f
), Storage {
    /**
     * Set only by the frame render. Calling `textbox` before the first frame throws, since the
     * context is still unset.
     */
    private lateinit var context: Context

    init {
        val define = Define.find(this::class)
        // Vertical offset comes before horizontal, in the same order as the zero placement passed
        // to the constructor.
        position = OverlayPosition(define.at.y, define.at.x, define.align.vertical, define.align.horizontal, define.anchor)
        width = define.size.width
        height = define.size.height
    }

    /**
     * Returns whether anything was drawn.
     */
    abstract fun render(ctx: Context): Boolean

    override fun render(pose: class_4587, buffer: class_4597, partialTicks: Float) {
        // `preview` is always false from this path. The buffer must be the `class_4598` kind, or
        // the cast throws.
        context = Context(false, pose, buffer as class_4597.class_4598)
        render(context)
    }

    /**
     * Fits the box to the overlay's place on screen and its alignment.
     */
    fun frame(box: TextBox) {
        // `renderX`/`renderY` are where Wynntils has placed the overlay on screen, so a framed box
        // follows the overlay when it is moved.
        box.x = renderX
        box.y = renderY
        box.width = width
        box.height = height
        box.horizontal = position.horizontalAlignment
        box.vertical = position.verticalAlignment
    }

    /**
     * Draws the box's background, then its text inside the padding.
     */
    fun textbox(block: TextBox.() -> Unit) {
        val box = TextBox().apply(block)
        val padding = box.padding

        // The background fills the whole box, padding included.
        BufferedRenderUtils.drawRect(context.pose, context.buffer, box.background.wynntils, box.x, box.y, 0f, box.width, box.height)
        // The text gets the box shrunk by the padding. For example, a box at x 10 and 100 wide,
        // with `all(4f)`, sets its text at x 14 and 92 wide.
        context.text(
            TextRenderer.split(box.text),
            box.x + padding.left, box.y + padding.top,
            box.width - padding.left - padding.right, box.height - padding.top - padding.bottom,
            box.horizontal, box.vertical, box.style
        )
    }

    class Context(
        val preview: Boolean,
        override val pose: class_4587,
        override val buffer: class_4597.class_4598
    ) : com.dormeria.client.framework.render.helpers.Context

    class TextBox {
        var x = 0f
        var y = 0f
        var width = 0f
        var height = 0f
        var horizontal = HorizontalAlignment.LEFT
        var vertical = VerticalAlignment.TOP
        /**
         * The default background has every channel zero.
         */
        var background = Color(0, 0, 0, 0)
        var style = TextShadow.NORMAL
        val padding = Padding()
        /**
         * A box starts with empty text.
         */
        var text: StyledText = Text()
    }

    class Padding {
        var left = 0f
        var right = 0f
        var top = 0f
        var bottom = 0f

        /**
         * Sets the same inset on all four sides.
         */
        fun all(value: Float) {
            left = value
            right = value
            top = value
            bottom = value
        }
    }
}
