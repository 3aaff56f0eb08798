/*
 * Breaks StyledText into a Split of lines and width-tagged parts, using per-code-point widths from
 * the current font, and wraps lines when a positive limit is given. The Context.text overloads
 * then draw a Split one part at a time. They push the pose, translate it to the anchor and scale
 * it, and offset each line for alignment. A part can get a one-unit black outline or a font
 * shadow. The box overload turns a rectangle into an anchor point and then hands off to the point
 * overload.
 */
package com.dormeria.client.framework.render

import com.dormeria.client.framework.render.helpers.Context
import com.dormeria.client.framework.text.Text
import com.dormeria.client.framework.text.TextPart
import com.dormeria.client.framework.text.getText
import com.wynntils.core.text.StyledText
import com.wynntils.utils.colors.CommonColors
import com.wynntils.utils.render.FontRenderer
import com.wynntils.utils.render.type.HorizontalAlignment
import com.wynntils.utils.render.type.TextShadow
import com.wynntils.utils.render.type.VerticalAlignment
import java.util.Collections
import net.minecraft.class_2583
import net.minecraft.class_327
import net.minecraft.class_5481

object TextRenderer {
    fun width(codePoint: Int, style: class_2583): Float {
        return font.method_27527().field_24216.getWidth(codePoint, style)
    }

    fun width(part: TextPart): Float {
        // No maxWidth is passed here, so nothing wraps, and a part containing '\n' reports its
        // widest line.
        return split(Text { +part }).width
    }

    /**
     * Splits the text into lines at line breaks and, when [maxWidth] is positive,
     * wraps lines that would grow wider than [maxWidth].
     */
    fun split(text: StyledText, maxWidth: Float = 0f): Split {
        // A maxWidth of zero or less turns off wrapping, and the exceeds checks below are then
        // ignored.
        val simple = maxWidth <= 0f

        if (text.isEmpty()) {
            return EMPTY_TEXT
        }

        val result = Split()
        var line = Split.Line()

        for (part in text) {
            val string = part.getText()
            if (string.isEmpty()) {
                continue
            }

            val style = part.getPartStyle().getStyle()

            // i is the scan position, s is where the slice not yet emitted starts, and lineWidth
            // is the measured width of string[s, i).
            var i = 0
            var s = 0
            var lineWidth = 0f

            // Emits string[s, i) onto the current line, closes that line into the result, and
            // starts an empty line at i. When s equals i the emitted part is empty with width 0.
            fun next() {
                val partStyle = part.getPartStyle()
                val partText = string.substring(s, i)

                line += Split.Computed(TextPart(partText, partStyle), lineWidth)

                result += line
                line = Split.Line()

                lineWidth = 0f
                s = i
            }

            i@while (i < string.length) {
                val char = string[i]

                // The newline closes the line, and both indices step past it, so the '\n' lands in
                // neither line.
                if (char == '\n') {
                    next()
                    i += 1
                    s += 1
                    continue
                }

                if (!char.isHighSurrogate()) {
                    val width = width(char.code, style)
                    // Counts the parts already on the line, the pending slice and this char. With
                    // maxWidth 10, line.width 4, lineWidth 5 and a char of width 2, the total is
                    // 11, so the line breaks before this char, which then starts the new slice at
                    // width 2.
                    val exceeds = line.width + lineWidth + width > maxWidth

                    if (!simple && exceeds) next()

                    lineWidth += width
                    i += 1
                    continue
                }

                val lookahead = i + 1
                if (lookahead >= string.length) {
                    // A high surrogate in the last position ends the scan, so it stays outside
                    // substring(s, i).
                    break@i
                }

                val char2 = string[lookahead]

                // Unpaired high surrogate: skip it without measuring
                if (!char2.isLowSurrogate()) {
                    i += 1
                    continue
                }

                // The pair is measured as one code point, and i moves past both chars so they stay
                // together in the slice.
                val code = Character.toCodePoint(char, char2)
                val width = width(code, style)

                val exceeds = line.width + lineWidth + width > maxWidth

                if (!simple && exceeds) next()

                lineWidth += width
                i += 2
            }

            // Leftover text stays on the open line, so the next part of the text can continue that
            // same line.
            if (s != i) {
                // Here the leftover is still appended, but the line is closed, so the next part
                // starts a new line.
                if (!simple && line.width + lineWidth > maxWidth) {
                    next()
                    continue
                }

                val partStyle = part.getPartStyle()

                val partText = string.substring(s, i)
                line += Split.Computed(TextPart(partText, partStyle), lineWidth)
            }
        }

        // A trailing newline leaves an empty open line that is dropped here, so "a\n" gives one
        // line.
        if (line.isNotEmpty()) result += line

        return result
    }

    val font: class_327
        get() = FontRenderer.getInstance().getFont()
}

internal val EMPTY_TEXT = Split(Collections.emptyList())

private val SHADOW_DATA = CommonColors.BLACK.asInt().toLong() shl 32

private fun batch(
    context: Context,
    font: class_327,
    part: TextPart,
    x: Float,
    y: Float,
    dropShadow: Boolean,
) = font.method_22942(
    part as class_5481,
    x,
    y,
    part.color,
    dropShadow,
    context.pose.method_23760().method_23761(),
    context.buffer,
    class_327.class_6415.field_33994,
    0,
    15728880,
)

private fun render(
    context: Context,
    font: class_327,
    part: TextPart,
    x: Float,
    y: Float,
    style: TextShadow,
) {
    // Draws the part four times in black, shifted one unit in each direction, with the alpha taken
    // from bits 24 to 31 of the color. For example, 0x80FFFFFF becomes black at alpha 0x80. The
    // real color is then drawn on top.
    if (style == TextShadow.OUTLINE) {
        val before = part.color
        part.color = CommonColors.BLACK.withAlpha(before ushr 24 and 255).asInt()

        batch(context, font, part, x - 1.0f, y, false)
        batch(context, font, part, x + 1, y, false)
        batch(context, font, part, x, y - 1.0f, false)
        batch(context, font, part, x, y + 1.0f, false)

        // The color is changed on the shared part itself, so it must be restored, or later draws
        // of this Split would come out black.
        part.color = before
    }

    // Only NORMAL asks the font for its shadow, while OUTLINE and other styles draw plainly here.
    batch(context, font, part, x, y, style == TextShadow.NORMAL)
}

private fun draw(
    context: Context,
    font: class_327,
    part: TextPart,
    x: Float,
    y: Float,
    style: TextShadow,
) {
    // When font.method_1726() is true, the string is swapped for method_1721's result for this
    // draw only, and the Split keeps its own text.
    if (font.method_1726()) {
        val before = part.string
        part.string = font.method_1721(before)

        render(context, font, part, x, y, style)

        part.string = before
    } else {
        render(context, font, part, x, y, style)
    }
}

private fun line(
    context: Context,
    font: class_327,
    line: Split.Line,
    x: Float,
    y: Float,
    style: TextShadow,
) {
    var x = x
    for (part in line) {
        draw(context, font, part.text, x, y, style)

        // Parts are placed using the widths stored by split and are not measured again.
        x += part.width
    }
}

fun Context.text(
    text: Split,
    x: Float,
    y: Float,
    horizontalAlignment: HorizontalAlignment = HorizontalAlignment.LEFT,
    verticalAlignment: VerticalAlignment = VerticalAlignment.TOP,
    style: TextShadow = TextShadow.OUTLINE,
    scale: Float = 1f,
) {
    val font = TextRenderer.font

    // The pose is pushed, translated and scaled, then popped at the end, so the alignment offsets
    // are scaled too and the transform does not carry over.
    pose.method_22903()
    pose.method_46416(x, y, 0f)
    pose.method_22905(scale, scale, 0f)

    for (i in text.indices) {
        val line = text[i]
        val x =
            when (horizontalAlignment) {
                HorizontalAlignment.LEFT -> 0f
                // Each line is aligned around the anchor on its own: a line of width 40 is shifted
                // by -20 when centered.
                HorizontalAlignment.CENTER -> -(line.width / 2f)
                HorizontalAlignment.RIGHT -> -line.width
            }
        val y =
            when (verticalAlignment) {
                VerticalAlignment.TOP -> 0f
                VerticalAlignment.MIDDLE -> -4f
                VerticalAlignment.BOTTOM -> -9f
            } + (9f * i)

        line(this, font, line, x, y, style)
    }

    pose.method_22909()
}

fun Context.text(
    text: StyledText,
    x: Float,
    y: Float,
    horizontalAlignment: HorizontalAlignment = HorizontalAlignment.LEFT,
    verticalAlignment: VerticalAlignment = VerticalAlignment.TOP,
    style: TextShadow = TextShadow.OUTLINE,
    scale: Float = 1f,
) = this.text(TextRenderer.split(text), x, y, horizontalAlignment, verticalAlignment, style, scale)

fun Context.text(
    text: Split,
    x: Float,
    y: Float,
    width: Float,
    height: Float,
    horizontalAlignment: HorizontalAlignment = HorizontalAlignment.LEFT,
    verticalAlignment: VerticalAlignment = VerticalAlignment.TOP,
    style: TextShadow = TextShadow.OUTLINE,
    scale: Float = 1f,
) {
    val x =
        when (horizontalAlignment) {
            HorizontalAlignment.LEFT -> x
            HorizontalAlignment.CENTER -> x + width / 2f
            HorizontalAlignment.RIGHT -> x + width
        }

    val y =
        when (verticalAlignment) {
            VerticalAlignment.TOP -> y
            // With y 100, height 50 and text.height 18, MIDDLE gives 116, and the inner overload
            // then applies its own -4 offset.
            VerticalAlignment.MIDDLE -> y + height / 2f - text.height / 2f
            VerticalAlignment.BOTTOM -> y + height - text.height
        }

    return this.text(text, x, y, horizontalAlignment, verticalAlignment, style, scale)
}
