package com.dormeria.client.framework.render

import com.dormeria.client.framework.text.Text
import com.dormeria.client.framework.text.TextPart
import com.dormeria.client.framework.text.getText
import com.wynntils.core.text.StyledText
import com.wynntils.utils.render.FontRenderer
import net.minecraft.class_2583
import net.minecraft.class_327

object TextRenderer {
    fun width(codePoint: Int, style: class_2583): Float {
        return font.method_27527().field_24216.getWidth(codePoint, style)
    }

    fun width(part: TextPart): Float {
        return split(Text { +part }).width
    }

    /**
     * Splits the text into lines at line breaks and, when [maxWidth] is positive,
     * wraps lines that would grow wider than [maxWidth].
     */
    fun split(text: StyledText, maxWidth: Float = 0f): Split {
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

            var i = 0
            var s = 0
            var lineWidth = 0f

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

                // The newline ends the line and both indices step past it, so it appears in
                // neither line.
                if (char == '\n') {
                    next()
                    i += 1
                    s += 1
                    continue
                }

                if (!char.isHighSurrogate()) {
                    val width = width(char.code, style)
                    // line.width covers parts already on this line and lineWidth covers this
                    // part's pending chars. With maxWidth 10 and 4-wide chars, "abc" wraps before
                    // c into "ab" (8) and "c" (4).
                    val exceeds = line.width + lineWidth + width > maxWidth

                    if (!simple && exceeds) next()

                    lineWidth += width
                    i += 1
                    continue
                }

                val lookahead = i + 1
                if (lookahead >= string.length) {
                    // A trailing high surrogate is left out of the final substring.
                    break@i
                }

                val char2 = string[lookahead]

                // Unpaired high surrogate: skip it without measuring
                if (!char2.isLowSurrogate()) {
                    i += 1
                    continue
                }

                // A surrogate pair is measured as one code point and both chars advance together,
                // so a wrap never splits the pair.
                val code = Character.toCodePoint(char, char2)
                val width = width(code, style)

                val exceeds = line.width + lineWidth + width > maxWidth

                if (!simple && exceeds) next()

                lineWidth += width
                i += 2
            }

            // The remainder stays on the open line so the next part can continue it.
            if (s != i) {
                if (!simple && line.width + lineWidth > maxWidth) {
                    next()
                    continue
                }

                val partStyle = part.getPartStyle()

                val partText = string.substring(s, i)
                line += Split.Computed(TextPart(partText, partStyle), lineWidth)
            }
        }

        // A trailing line break leaves an empty line, which is dropped here.
        if (line.isNotEmpty()) result += line

        return result
    }

    val font: class_327
        get() = FontRenderer.getInstance().getFont()
}
