// Stand-in for Wynntils' styled text (host; plain, called members only): § codes, parts and styles.
package com.wynntils.core.text

import com.wynntils.core.text.PartStyle.StyleType
import com.wynntils.utils.colors.CustomColor
import java.util.Optional
import java.util.regex.Matcher
import java.util.regex.Pattern
import net.minecraft.class_2558
import net.minecraft.class_2561
import net.minecraft.class_2568
import net.minecraft.class_2583
import net.minecraft.class_2960
import net.minecraft.class_5250
import net.minecraft.class_5251
import net.minecraft.class_5348

private const val LEGACY = "0123456789abcdef"
private val LEGACY_RGB = intArrayOf(
    0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
    0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF
)
private const val FLAGS = "klmno"

data class PartStyle(
    val color: CustomColor,
    val isBold: Boolean,
    val isItalic: Boolean,
    val isUnderlined: Boolean,
    val isStrikethrough: Boolean,
    val isObfuscated: Boolean,
    val clickEvent: class_2558?,
    val hoverEvent: class_2568?,
    val font: class_2960?
) {
    enum class StyleType { INCLUDE_EVENTS, DEFAULT, NONE }

    @get:JvmName("style")
    val style: class_2583 get() = getStyle()

    fun getStyle(): class_2583 = class_2583(
        if (color == CustomColor.NONE) null else class_5251.method_27717(color.asInt() and 0xFFFFFF),
        isBold, isItalic, isUnderlined, isStrikethrough, isObfuscated, clickEvent, hoverEvent, null, font
    )

    fun withBold(bold: Boolean) = copy(isBold = bold)
    fun withItalic(italic: Boolean) = copy(isItalic = italic)
    fun withObfuscated(obfuscated: Boolean) = copy(isObfuscated = obfuscated)
    fun withColor(color: CustomColor) = copy(color = color)

    // In § order k, l, m, n, o
    private fun flags() = booleanArrayOf(isObfuscated, isBold, isStrikethrough, isUnderlined, isItalic)

    internal fun withFlag(index: Int) = when (index) {
        0 -> copy(isObfuscated = true)
        1 -> copy(isBold = true)
        2 -> copy(isStrikethrough = true)
        3 -> copy(isUnderlined = true)
        else -> copy(isItalic = true)
    }

    /**
     * The § codes that turn [previous] into this style: a colour change or a dropped flag restarts
     * with the colour (or §r) and every flag, otherwise only the added flags are written.
     */
    fun asString(previous: PartStyle?, type: StyleType): String {
        // Only NONE is told apart here, so INCLUDE_EVENTS writes the same codes as DEFAULT and
        // adds no click or hover event markers, unlike Wynntils, where that type also encodes the
        // part's events.
        if (type == StyleType.NONE) return ""
        val mine = flags()
        val prev = previous?.flags()
        val reset = previous == null || previous.color != color || mine.indices.any { prev!![it] && !mine[it] }
        val out = StringBuilder()
        if (reset) {
            val rgb = color.asInt() and 0xFFFFFF
            val legacy = LEGACY_RGB.indexOf(rgb)
            when {
                color == CustomColor.NONE -> if (prev != null) out.append("§r")
                legacy >= 0 -> out.append('§').append(LEGACY[legacy])
                else -> out.append("§#").append(String.format("%06x", rgb))
            }
        }
        for (i in mine.indices)
            if (mine[i] && (reset || !prev!![i])) out.append('§').append(FLAGS[i])
        return out.toString()
    }

    companion object {
        internal val EMPTY = PartStyle(CustomColor.NONE, false, false, false, false, false, null, null, null)

        fun fromStyle(style: class_2583): PartStyle = PartStyle(
            style.method_10973()?.let { CustomColor.fromInt(it.method_27716() or (0xFF shl 24)) } ?: CustomColor.NONE,
            style.method_10984(), style.method_10966(), style.method_10965(), style.method_10986(), style.method_10987(),
            style.method_10970(), style.method_10969(), style.method_27708()
        )
    }
}

/**
 * One run of text in one style. Its text is read through getString(previous, type): there is
 * deliberately no `text` member.
 */
class StyledTextPart internal constructor(private val content: String, private val style: PartStyle) {
    /** [style] is applied over [parentStyle] when one is given; [parent] is not used. */
    constructor(text: String, style: class_2583, parent: StyledText?, parentStyle: class_2583?) :
        this(text, PartStyle.fromStyle(if (parentStyle == null) style else style.method_27702(parentStyle)))

    @get:JvmName("partStyle")
    val partStyle: PartStyle get() = style

    fun getPartStyle(): PartStyle = style

    fun getString(previous: PartStyle?, type: StyleType): String = style.asString(previous, type) + content

    override fun equals(other: Any?) = other is StyledTextPart && content == other.content && style == other.style
    override fun hashCode() = content.hashCode() * 31 + style.hashCode()
    override fun toString() = getString(null, StyleType.DEFAULT)
}

class StyledText private constructor(private val parts: List<StyledTextPart>) : Iterable<StyledTextPart> {
    val string: String get() = getString(StyleType.DEFAULT)
    val stringWithoutFormatting: String get() = getString(StyleType.NONE)

    @get:JvmName("component")
    val component: class_5250 get() = getComponent()

    fun getComponent(): class_5250 {
        val out = class_2561.method_43473()
        for (part in parts)
            out.method_10852(class_2561.method_43470(part.getString(null, StyleType.NONE)).method_27696(part.partStyle.getStyle()))
        return out
    }

    /** Empty parts are skipped, so they add no § codes. */
    fun getString(type: StyleType): String {
        val out = StringBuilder()
        var previous: PartStyle? = null
        for (part in parts) {
            if (part.getString(null, StyleType.NONE).isEmpty()) continue
            out.append(part.getString(previous, type))
            previous = part.partStyle
        }
        return out.toString()
    }

    fun getMatcher(pattern: Pattern, type: StyleType = StyleType.DEFAULT): Matcher = pattern.matcher(getString(type))
    fun matches(pattern: Pattern, type: StyleType): Boolean = getMatcher(pattern, type).matches()
    fun equalsString(string: String, type: StyleType): Boolean = getString(type) == string

    /** Java regex replacement over the § coded string, parsed again. */
    fun replaceAll(regex: String, replacement: String): StyledText =
        fromString(Pattern.compile(regex).matcher(string).replaceAll(replacement))

    /** Drops leading whitespace from the first parts and trailing whitespace from the last ones. */
    fun trim(): StyledText {
        val list = parts.map { it.getString(null, StyleType.NONE) to it.partStyle }.toMutableList()
        while (list.isNotEmpty()) {
            val s = list[0].first.trimStart()
            if (s.isNotEmpty()) { list[0] = s to list[0].second; break }
            list.removeAt(0)
        }
        while (list.isNotEmpty()) {
            val s = list[list.lastIndex].first.trimEnd()
            if (s.isNotEmpty()) { list[list.lastIndex] = s to list[list.lastIndex].second; break }
            list.removeAt(list.lastIndex)
        }
        return StyledText(list.map { StyledTextPart(it.first, it.second) })
    }

    fun length(): Int = stringWithoutFormatting.length
    fun isEmpty(): Boolean = length() == 0

    override fun iterator(): Iterator<StyledTextPart> = parts.iterator()

    // Equal when the texts are equal once neighbouring parts of one style are joined
    private fun merged(): List<Pair<String, PartStyle>> {
        val out = ArrayList<Pair<String, PartStyle>>()
        for (part in parts) {
            val s = part.getString(null, StyleType.NONE)
            if (s.isEmpty()) continue
            val last = out.lastOrNull()
            if (last != null && last.second == part.partStyle) out[out.lastIndex] = last.first + s to last.second
            else out += s to part.partStyle
        }
        return out
    }

    override fun equals(other: Any?) = other is StyledText && merged() == other.merged()
    override fun hashCode() = merged().hashCode()
    override fun toString() = string

    companion object {
        @JvmField
        val EMPTY = StyledText(emptyList())

        fun fromString(codedString: String): StyledText =
            StyledText(ArrayList<StyledTextPart>().also { parse(codedString, PartStyle.EMPTY, it) })

        fun fromUnformattedString(string: String): StyledText =
            StyledText(listOf(StyledTextPart(string, PartStyle.EMPTY)))

        fun fromParts(parts: List<StyledTextPart>): StyledText = StyledText(parts.toList())

        /** Walks the component's parts with their inherited styles; § codes inside them are parsed too. */
        fun fromComponent(component: class_2561): StyledText {
            val out = ArrayList<StyledTextPart>()
            component.method_27658(object : class_5348.class_5246<Unit> {
                override fun accept(style: class_2583, text: String): Optional<Unit> {
                    parse(text, PartStyle.fromStyle(style), out)
                    return Optional.empty()
                }
            }, class_2583.field_24360)
            return StyledText(out)
        }

        // A colour code clears the flags, §r goes back to base, §#rrggbb is a custom colour
        private fun parse(string: String, base: PartStyle, out: MutableList<StyledTextPart>) {
            var style = base
            val text = StringBuilder()
            var i = 0
            while (i < string.length) {
                val c = string[i]
                if (c == '§' && i + 1 < string.length) {
                    val code = string[i + 1].lowercaseChar()
                    val hex = if (code == '#' && i + 8 <= string.length) string.substring(i + 2, i + 8).toIntOrNull(16) else null
                    val next = when {
                        hex != null -> base.copy(color = CustomColor.fromInt(hex or (0xFF shl 24)), isBold = false, isItalic = false,
                            isUnderlined = false, isStrikethrough = false, isObfuscated = false)
                        code in LEGACY -> base.copy(color = CustomColor.fromInt(LEGACY_RGB[LEGACY.indexOf(code)] or (0xFF shl 24)),
                            isBold = false, isItalic = false, isUnderlined = false, isStrikethrough = false, isObfuscated = false)
                        code == 'r' -> base
                        code in FLAGS -> style.withFlag(FLAGS.indexOf(code))
                        else -> null
                    }
                    if (next != null) {
                        if (text.isNotEmpty()) out += StyledTextPart(text.toString(), style)
                        text.setLength(0)
                        style = next
                        i += if (hex != null) 8 else 2
                        continue
                    }
                }
                text.append(c)
                i++
            }
            if (text.isNotEmpty()) out += StyledTextPart(text.toString(), style)
        }
    }
}
