/*
 * Holds measured text as a list of lines, each a list of parts tagged with their widths. Appending
 * a part adds its width to the line, and appending a line raises the overall width to the widest
 * line. Height is the line count times the font's field_2000.
 */
package com.dormeria.client.framework.render

import com.dormeria.client.framework.text.TextPart
import kotlin.math.max

class Split(private val lines: MutableList<Line> = ArrayList()) :
    List<Split.Line> by lines
{
    var width = 0f
        private set

    val height: Float
        get() = size.toFloat() * TextRenderer.font.field_2000

    internal operator fun plusAssign(line: Line) {
        lines.add(line)
        // Only appends through this operator update width, so lines already in the constructor
        // list are not counted.
        width = max(width, line.width)
    }

    data class Computed(val text: TextPart, val width: Float)

    class Line(private val parts: MutableList<Computed> = ArrayList()) :
        List<Computed> by parts
    {
        var width = 0f
            private set

        operator fun plusAssign(part: Computed) {
            parts.add(part)
            width += part.width
        }
    }
}
