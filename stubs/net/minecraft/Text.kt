// Stand-in for Minecraft's text classes (host; plain, called members only).
@file:Suppress("ClassName", "FunctionName")

package net.minecraft

import java.util.Optional

/** FormattedText. */
interface class_5348 {
    fun <T : Any> method_27658(visitor: class_5246<T>, style: class_2583): Optional<T>

    fun interface class_5246<T : Any> {
        fun accept(style: class_2583, text: String): Optional<T>
    }
}

/** Component: a literal with a style and siblings. */
interface class_2561 : class_5348 {
    val literal: String
    val style: class_2583
    val siblings: List<class_2561>

    val string: String
        get() = buildString { method_27658<Unit>({ _, text -> append(text); Optional.empty() }, class_2583.field_24360) }

    /** Visits the non-empty literals depth-first, each with its own style laid over its parent's; stops at a result. */
    override fun <T : Any> method_27658(visitor: class_5348.class_5246<T>, style: class_2583): Optional<T> {
        val resolved = this.style.method_27702(style)
        if (literal.isNotEmpty()) visitor.accept(resolved, literal).let { if (it.isPresent) return it }
        for (sibling in siblings) sibling.method_27658(visitor, resolved).let { if (it.isPresent) return it }
        return Optional.empty()
    }

    companion object {
        @JvmStatic fun method_43470(string: String): class_5250 = class_5250(string)
        @JvmStatic fun method_43473(): class_5250 = class_5250("")
    }
}

/** MutableComponent. */
class class_5250(override val literal: String, override var style: class_2583 = class_2583.field_24360) : class_2561 {
    override val siblings: MutableList<class_2561> = mutableListOf()

    fun method_10852(sibling: class_2561): class_5250 = apply { siblings += sibling }
    fun method_27696(style: class_2583): class_5250 = apply { this.style = style.method_27702(this.style) }
    fun method_54663(color: Int): class_5250 = apply { style = style.method_36139(color) }

    /**
     * Gives the plain text, unlike the game, whose toString prints a debug form with the contents,
     * style and siblings.
     */
    override fun toString() = string
}

/** Style: null parts are inherited from the parent. */
data class class_2583(
    val color: class_5251? = null,
    val bold: Boolean? = null,
    val italic: Boolean? = null,
    val underlined: Boolean? = null,
    val strikethrough: Boolean? = null,
    val obfuscated: Boolean? = null,
    val clickEvent: class_2558? = null,
    val hoverEvent: class_2568? = null,
    val insertion: String? = null,
    val font: class_2960? = null,
) {
    fun method_10973() = color
    fun method_10984() = bold == true
    fun method_10966() = italic == true
    fun method_10965() = underlined == true
    fun method_10986() = strikethrough == true
    fun method_10987() = obfuscated == true
    fun method_10970() = clickEvent
    fun method_10969() = hoverEvent
    fun method_27708() = font
    fun method_36139(color: Int): class_2583 = copy(color = class_5251.method_27717(color))

    /** applyTo: this style with its unset parts taken from [parent]. */
    fun method_27702(parent: class_2583): class_2583 = class_2583(
        color ?: parent.color, bold ?: parent.bold, italic ?: parent.italic, underlined ?: parent.underlined,
        strikethrough ?: parent.strikethrough, obfuscated ?: parent.obfuscated, clickEvent ?: parent.clickEvent,
        hoverEvent ?: parent.hoverEvent, insertion ?: parent.insertion, font ?: parent.font
    )

    companion object {
        @JvmField val field_24360 = class_2583()
    }
}

/** ChatFormatting with the game's codes and RGB values. */
enum class class_124(val code: Char, private val rgb: Int?) {
    field_1074('0', 0x000000), field_1058('1', 0x0000AA), field_1077('2', 0x00AA00), field_1062('3', 0x00AAAA),
    field_1079('4', 0xAA0000), field_1064('5', 0xAA00AA), field_1065('6', 0xFFAA00), field_1080('7', 0xAAAAAA),
    field_1063('8', 0x555555), field_1078('9', 0x5555FF), field_1060('a', 0x55FF55), field_1075('b', 0x55FFFF),
    field_1061('c', 0xFF5555), field_1076('d', 0xFF55FF), field_1054('e', 0xFFFF55), field_1068('f', 0xFFFFFF),
    field_1051('k', null), field_1067('l', null), field_1055('m', null), field_1073('n', null),
    field_1056('o', null), field_1070('r', null);

    fun method_532(): Int? = rgb
}

/** TextColor (RGB only, as in the game). */
data class class_5251(val value: Int) {
    fun method_27716() = value

    companion object {
        @JvmStatic fun method_27717(rgb: Int) = class_5251(rgb and 0xFFFFFF)
    }
}

/** ClickEvent. */
data class class_2558(val action: class_2559, val value: String) {
    enum class class_2559 { field_11749, field_11746, field_11750, field_11745, field_11748, field_21462 }
}

/** HoverEvent. */
data class class_2568(val action: class_5247<*>, val value: Any) {
    class class_5247<T>(val name: String) {
        override fun toString() = name

        companion object {
            @JvmField val field_24342 = class_5247<class_2561>("show_text")
        }
    }
}

/** ResourceLocation. */
data class class_2960(val namespace: String, val path: String) {
    override fun toString() = "$namespace:$path"

    companion object {
        /**
         * Accepts any characters without the game's validation, which throws on invalid ones; a
         * leading colon here leaves the namespace empty, where the game falls back to minecraft.
         */
        @JvmStatic fun method_60654(id: String): class_2960 = id.indexOf(':').let {
            if (it < 0) class_2960("minecraft", id) else class_2960(id.substring(0, it), id.substring(it + 1))
        }

        /**
         * Takes both parts as given; the game validates them and throws on invalid characters.
         */
        @JvmStatic fun method_60655(namespace: String, path: String) = class_2960(namespace, path)
    }
}

/** FormattedCharSequence. */
fun interface class_5481 {
    fun accept(sink: class_5224): Boolean
}

/** FormattedCharSink. */
fun interface class_5224 {
    fun accept(index: Int, style: class_2583, codePoint: Int): Boolean
}
