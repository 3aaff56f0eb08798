/*
 * Builds, matches and sends StyledText chat messages. The Text object turns strings, colours and
 * components into StyledText. Builder collects TextPart entries into a shared mutable list through
 * unary-plus and style extensions; its build step then resolves colour and style inheritance and
 * merges neighbouring parts. Matching runs a regex block against a StyledText only when the
 * pattern matches the whole text, and its helpers can transform the text first. Sending splits
 * text with TextRenderer into lines and posts each non-empty line to the client, deferring through
 * Ticks when the caller is not on the thread named "Render thread".
 */
package com.dormeria.client.framework.text

import com.dormeria.client.framework.FontGlyph
import com.dormeria.client.framework.FontProvider
import com.dormeria.client.framework.FontTransposer
import com.dormeria.client.framework.render.Split
import com.dormeria.client.framework.render.TextRenderer
import com.dormeria.client.framework.wynntils.Ticks
import com.wynntils.core.text.PartStyle.StyleType
import com.wynntils.core.text.StyledText
import com.wynntils.core.text.StyledTextPart
import com.wynntils.utils.colors.CustomColor
import com.wynntils.utils.mc.McUtils
import net.ixrerex.esl.color.Color
import net.ixrerex.esl.other.thread
import net.minecraft.class_124
import net.minecraft.class_2558
import net.minecraft.class_2561
import net.minecraft.class_2568
import net.minecraft.class_2583
import net.minecraft.class_2960
import net.minecraft.class_338
import net.minecraft.class_5250
import java.util.regex.Matcher
import java.util.regex.Pattern

object Text {
    operator fun invoke(): StyledText {
        return StyledText.EMPTY
    }

    operator fun invoke(string: String): StyledText {
        return StyledText.fromString(string)
    }

    /**
     * Wraps the whole string in one part whose style is class_2583.field_24360 given the colour's
     * int value, with no click or hover attached.
     */
    operator fun invoke(string: String, color: CustomColor): StyledText {
        return StyledText.fromParts(
            listOf(
                StyledTextPart(
                    string,
                    class_2583.field_24360.method_36139(color.asInt()),
                    null,
                    null
                )
            )
        )
    }

    operator fun invoke(component: class_2561): StyledText {
        return StyledText.fromComponent(component)
    }

    /**
     * Each call starts from an empty list, so parts from one block never leak into another, and
     * build resolves inheritance across just these parts.
     */
    operator fun invoke(block: Builder.() -> Unit): StyledText {
        return Builder(ArrayList()).apply(block).build()
    }

    /**
     * Removes every character outside 0x00–0x7F except §, plus newlines, then re-parses the string
     * form, halves runs of double spaces in a single pass and trims. Because replace is not
     * repeated, both three and four spaces become two, not one.
     */
    fun normalized(text: StyledText): StyledText {
        return Text(text.replaceAll("[^\\x00-\\x7F§]|[\\n]", "").string.replace("  ", " ")).trim()
    }

    /**
     * Parses the string through Text(string) and renders it back with StyleType.NONE.
     */
    fun strip(string: String): String {
        return Text(string).getString(StyleType.NONE)
    }

    fun literal(string: String): StyledText {
        return StyledText.fromUnformattedString(string)
    }

    fun component(string: String): class_2561 {
        return Text(string).component
    }

    fun component(string: String, style: class_2583): class_5250 {
        return class_2561.method_43470(string).method_27696(style)
    }

    fun component(string: String, color: Int): class_5250 {
        return class_2561.method_43470(string).method_54663(color)
    }

    fun component(part: TextPart): class_5250 {
        return component(part.string, part.toStyle())
    }

    fun component(block: Builder.() -> Unit): class_2561 {
        return Builder(ArrayList()).apply(block).build().component
    }

    /**
     * Copies the receiver's parts into a new list before running block, so appended parts follow
     * the existing text. All three Builder instances here wrap that same list, and the receiver
     * StyledText itself is not changed.
     */
    operator fun StyledText.invoke(block: Builder.() -> Unit): StyledText {
        val parts = ArrayList<TextPart>()
        Builder(parts).apply { +this@invoke }
        block(Builder(parts))

        return Builder(parts).build()
    }

    /**
     * Copies every part first because build writes inherited colours and flags back into the
     * TextPart objects. Without the copy, the receiver list's parts would be altered by building.
     */
    operator fun List<TextPart>.invoke(block: Builder.() -> Unit): StyledText {
        return Builder(map(TextPart::copy) as MutableList<TextPart>).apply(block).build()
    }

    /**
     * Returns a snapshot of the raw parts without calling build, so no default white colour,
     * inheritance or merging has been applied yet.
     */
    fun parts(block: Builder.() -> Unit): List<TextPart> {
        val out = ArrayList<TextPart>();
        Builder(out).apply(block);
        return out.toList();
    }

    /**
     * Being inline, a return inside block can leave the calling function. Several pattern checks
     * inside block may each run, since they are independent.
     */
    inline fun StyledText.matches(block: Matching.() -> Unit): Matching {
        return Matching(this).apply(block)
    }

    fun List<TextPart>.copy(): List<TextPart> = map(TextPart::copy)
    
    /**
     * Each Split line is joined into one component by appending a component per part's text, so a
     * multi-line text becomes one chat message per line. Empty lines are skipped rather than sent
     * blank.
     */
    private fun send(split: Split) {
        for (line in split) {
            if (line.isEmpty()) {
                continue
            }

            val out = class_2561.method_43473()
            for (part in line) {
                out.method_10852(component(part.text))
            }

            McUtils.sendMessageToClient(out)
        }
    }

    /**
     * Splitting and sending happen immediately only when the current thread's name is exactly
     * "Render thread". From any other thread the work is handed to Ticks.schedule, so the call
     * returns before the message is sent.
     */
    fun StyledText.send() {
        if (thread().name == "Render thread") {
            send(TextRenderer.split(this))
        } else {
            Ticks.schedule {
                send(TextRenderer.split(this))
            }
        }
    }

    /**
     * Matching holds no state beyond the text. Each helper below builds a new Matching around a
     * transformed copy, so the nested block sees the changed text while the outer Matching keeps
     * the original.
     */
    @JvmInline
    value class Matching(val text: StyledText) {
        inline operator fun Pattern.invoke(
            style: StyleType = StyleType.NONE,
            block: Matcher.(StyledText) -> Unit
        ) {
            // matches() needs the pattern to cover the whole string produced with the chosen
            // StyleType, not just a substring. On no match the block is silently skipped.
            val matcher = text.getMatcher(this, style)

            if (matcher.matches()) {
                block(matcher, text)
            }
        }

        /**
         * Tries patterns in array order and stops after the first full match, so at most one block
         * runs. An empty array, or no match at all, runs nothing.
         */
        fun any(
            patterns: Array<Pattern>,
            style: StyleType = StyleType.NONE,
            block: Matcher.(StyledText) -> Unit
        ) {
            for (pattern in patterns) {
                val matcher = text.getMatcher(pattern, style)

                if (matcher.matches()) {
                    block(matcher, text)
                    return
                }
            }
        }

        /**
         * Example: text "a\nb" becomes "ab" here, so a pattern expecting the line break will not
         * match inside this block.
         */
        inline fun normalized(block: Matching.() -> Unit) {
            Matching(Text.normalized(text)).apply(block)
        }

        fun replaceAll(pattern: String, replacement: String, block: Matching.() -> Unit) {
            Matching(text.replaceAll(pattern, replacement)).apply(block)
        }

        fun trim(block: Matching.() -> Unit) {
            Matching(text.trim()).apply(block)
        }

        /**
         * Lets any StyledText transform feed the nested block, as a general form of the helpers
         * above.
         */
        fun mutate(fixer: StyledText.() -> StyledText, block: Matching.() -> Unit) {
            Matching(text.fixer()).apply(block)
        }
    }

    /**
     * Every Builder made from the same list appends to that list, and the order of parts there is
     * the order of the built text.
     */
    @JvmInline
    value class Builder internal constructor(val parts: MutableList<TextPart>) {
        val size: Int
            get() = parts.size

        /**
         * Inside this extension, unqualified parts refers to the receiver builder's list, so the
         * receiver's parts are appended to this builder. The Boolean returned is addAll's result.
         */
        operator fun Builder.unaryPlus(): Boolean = this@Builder.parts.addAll(parts)

        operator fun List<TextPart>.unaryPlus() {
            parts += this
        }

        /**
         * Each StyledTextPart becomes a new TextPart, so later changes made by build touch these
         * copies only.
         */
        operator fun StyledText.unaryPlus() {
            for (part in this) {
                parts.add(TextPart(part))
            }
        }

        operator fun class_2561.unaryPlus() {
            +Text(this)
        }

        operator fun TextPart.unaryPlus() {
            parts.add(this)
        }

        operator fun String.unaryPlus() {
            parts.add(TextPart(this))
        }

        /**
         * A glyph becomes a one-character part that keeps its font location, so build will not
         * merge it with neighbours that use another font.
         */
        operator fun FontGlyph.unaryPlus() {
            parts.add(TextPart(char.toString()).font(font.location))
        }

        /**
         * The newline is appended only if block added at least one part. An empty block adds
         * nothing, so no blank line appears.
         */
        fun line(block: Builder.() -> Unit) {
            val begin = parts.size;
            block();
            if (begin != parts.size) {
                newLine();
            }
        }

        /**
         * The prefix part is only measured for its width and is not appended. Building it may
         * still set its colour to white when it has none, as build does for any first part.
         */
        fun center(
            prefix: TextPart,
            maxWidth: Int = class_338.method_1806(McUtils.mc().field_1690.method_42556().method_41753()),
            block: Builder.() -> Unit
        ) {
            center(
                Builder(ArrayList<TextPart>().apply { add(prefix) }).build(),
                maxWidth,
                block
            );
        }

        fun center(
            prefix: List<TextPart>,
            maxWidth: Int = class_338.method_1806(McUtils.mc().field_1690.method_42556().method_41753()),
            block: Builder.() -> Unit
        ) {
            center(
                Builder(ArrayList<TextPart>().apply { addAll(prefix) }).build(),
                maxWidth,
                block
            );
        }

        /**
         * Block writes into its own builder so its text can be measured before the padding spaces
         * are inserted ahead of it.
         */
        fun center(
            prefix: StyledText,
            maxWidth: Int = class_338.method_1806(McUtils.mc().field_1690.method_42556().method_41753()),
            block: Builder.() -> Unit
        ) {
            val width = TextRenderer.split(prefix).width;
            val builder = Builder(ArrayList());
            block(builder)
            val text = builder.build();
            // Padding in spaces is (maxWidth/2 − subWidth/2 − prefix width) divided by the width
            // TextRenderer gives for code 32, truncated and floored at zero. Example: maxWidth
            // 320, subWidth 100, prefix width 20 and a width of 4 give (160 − 50 − 20) / 4 = 22.5,
            // so 22 spaces. A text wider than the space left gets none.
            val subWidth = TextRenderer.split(text).width;
            +" ".repeat(((maxWidth / 2f - subWidth / 2f - width) / TextRenderer.width(32, class_2583.field_24360)).toInt().coerceAtLeast(0))
            +text;
        }

        fun center(
            offset: Float = 0f,
            maxWidth: Int = class_338.method_1806(McUtils.mc().field_1690.method_42556().method_41753()),
            block: Builder.() -> Unit
        ) {
            val builder = Builder(ArrayList())
            block(builder)
            val text = builder.build();
            // Here offset is subtracted after dividing, so it counts in spaces. With maxWidth 320,
            // width 100, space width 4 and offset 2, (160 − 50) / 4 − 2 = 25.5 gives 25 spaces.
            val width = TextRenderer.split(text).width;
            +" ".repeat(((maxWidth / 2f - width / 2f) / TextRenderer.width(32, class_2583.field_24360) - offset).toInt().coerceAtLeast(0))
            +text;
        }

        /**
         * The newline is a reset part, white and not inherited. A following inheriting part in
         * build therefore takes its values from the newline part, not from the parts before the
         * line break.
         */
        fun newLine() {
            +"\n".reset
        }

        /**
         * Only the parts block added are handed over, as a subList view of the shared list, so
         * changes the transposer makes through it land in this builder. If block added nothing,
         * the transposer is not called.
         */
        fun transpose(font: FontTransposer, block: Builder.() -> Unit) {
            val begin = parts.size;
            block();
            val slice = parts.subList(begin, parts.size)
            if (slice.isEmpty()) {
                return
            }

            font.transpose(slice)
        }

        /**
         * Parts are resolved front to back and each part is changed in place. A part's prev
         * therefore already carries its own inherited values, so inheritance chains across any
         * number of parts.
         */
        fun build(): StyledText {
            val out = ArrayList<StyledTextPart>(parts.size);

            for ((i, part) in parts.withIndex()) {
                val prev = parts.getOrNull(i - 1);

                // If we are the first string, and we aren't explicitly coloured set it to white
                if (prev == null && !part.hasColor) {
                    part.color = 0xFFFFFF;
                }

                // If the defining characteristic of this string is that it should inherit, then let's inherit
                if (part.isInherited && prev != null) {
                    // Flags are only copied from prev when unset on this part, so inheritance can
                    // turn bold or italic on but never off. Example: bold text followed by
                    // inherited plain text yields bold for both.
                    if (!part.hasColor) {
                        part.color = prev.color;
                    }

                    if (!part.isBold) {
                        part.isBold = prev.isBold;
                    }

                    if (!part.isItalic) {
                        part.isItalic = prev.isItalic;
                    }

                    if (!part.isUnderline) {
                        part.isUnderline = prev.isUnderline;
                    }

                    if (!part.isObfuscated) {
                        part.isObfuscated = prev.isObfuscated;
                    }

                    if (!part.isStrikethrough) {
                        part.isStrikethrough = prev.isStrikethrough;
                    }

                    if (part.clickEvent == null) {
                        part.clickEvent = prev.clickEvent;
                    }

                    if (part.hoverEvent == null) {
                        part.hoverEvent = prev.hoverEvent;
                    }

                    if (part.font == null) {
                        part.font = prev.font;
                    }
                }

                // This comparison runs after inheritance, so a part that inherited everything from
                // prev matches it and is merged; data compares colour and style bits as one value.
                // Example: "a".red followed by "b".red yields a single StyledTextPart "ab".
                if (
                    prev != null
                    && part.data == prev.data
                    && part.clickEvent == prev.clickEvent
                    && part.hoverEvent == prev.hoverEvent
                    && part.font == prev.font
                ) {
                    // Out cannot be empty here, because every earlier part either added an entry
                    // or merged into one. The merged entry keeps the earlier entry's style.
                    val curr = out.last();
                    out[out.lastIndex] = StyledTextPart(curr.text + part.string, curr.partStyle.style, null, null);
                    continue;
                }

                // A part that differs from prev in data, click, hover or font starts a new entry.
                out.add(StyledTextPart(part.string, part.toStyle(), null, null));
            }

            return StyledText.fromParts(out);
        }

        /**
         * Each colour comes in three forms. On a String it makes a new part with that class_124
         * value, and on a FontGlyph it also keeps the glyph's font location. On a TextPart it
         * overwrites the colour of that same part in place and returns it.
         */
        val String.black: TextPart get() = TextPart(this, class_124.field_1074)
        val FontGlyph.black: TextPart get() = TextPart(char.toString(), class_124.field_1074).also { it.font = font.location }
        val TextPart.black: TextPart get() = apply { color = class_124.field_1074.method_532()!! }

        val String.darkBlue: TextPart get() = TextPart(this, class_124.field_1058)
        val FontGlyph.darkBlue: TextPart get() = TextPart(char.toString(), class_124.field_1058).also { it.font = font.location }
        val TextPart.darkBlue: TextPart get() = apply { color = class_124.field_1058.method_532()!! }

        val String.darkGreen: TextPart get() = TextPart(this, class_124.field_1077)
        val FontGlyph.darkGreen: TextPart get() = TextPart(char.toString(), class_124.field_1077).also { it.font = font.location }
        val TextPart.darkGreen: TextPart get() = apply { color = class_124.field_1077.method_532()!! }

        val String.darkAqua: TextPart get() = TextPart(this, class_124.field_1062)
        val FontGlyph.darkAqua: TextPart get() = TextPart(char.toString(), class_124.field_1062).also { it.font = font.location }
        val TextPart.darkAqua: TextPart get() = apply { color = class_124.field_1062.method_532()!! }

        val String.darkRed: TextPart get() = TextPart(this, class_124.field_1079)
        val FontGlyph.darkRed: TextPart get() = TextPart(char.toString(), class_124.field_1079).also { it.font = font.location }
        val TextPart.darkRed: TextPart get() = apply { color = class_124.field_1079.method_532()!! }

        val String.darkPurple: TextPart get() = TextPart(this, class_124.field_1064)
        val FontGlyph.darkPurple: TextPart get() = TextPart(char.toString(), class_124.field_1064).also { it.font = font.location }
        val TextPart.darkPurple: TextPart get() = apply { color = class_124.field_1064.method_532()!! }

        val String.gold: TextPart get() = TextPart(this, class_124.field_1065)
        val FontGlyph.gold: TextPart get() = TextPart(char.toString(), class_124.field_1065).also { it.font = font.location }
        val TextPart.gold: TextPart get() = apply { color = class_124.field_1065.method_532()!! }

        val String.gray: TextPart get() = TextPart(this, class_124.field_1080)
        val FontGlyph.gray: TextPart get() = TextPart(char.toString(), class_124.field_1080).also { it.font = font.location }
        val TextPart.gray: TextPart get() = apply { color = class_124.field_1080.method_532()!! }

        val String.darkGray: TextPart get() = TextPart(this, class_124.field_1063)
        val FontGlyph.darkGray: TextPart get() = TextPart(char.toString(), class_124.field_1063).also { it.font = font.location }
        val TextPart.darkGray: TextPart get() = apply { color = class_124.field_1063.method_532()!! }

        val String.blue: TextPart get() = TextPart(this, class_124.field_1078)
        val FontGlyph.blue: TextPart get() = TextPart(char.toString(), class_124.field_1078).also { it.font = font.location }
        val TextPart.blue: TextPart get() = apply { color = class_124.field_1078.method_532()!! }

        val String.green: TextPart get() = TextPart(this, class_124.field_1060)
        val FontGlyph.green: TextPart get() = TextPart(char.toString(), class_124.field_1060).also { it.font = font.location }
        val TextPart.green: TextPart get() = apply { color = class_124.field_1060.method_532()!! }

        val String.aqua: TextPart get() = TextPart(this, class_124.field_1075)
        val FontGlyph.aqua: TextPart get() = TextPart(char.toString(), class_124.field_1075).also { it.font = font.location }
        val TextPart.aqua: TextPart get() = apply { color = class_124.field_1075.method_532()!! }

        val String.red: TextPart get() = TextPart(this, class_124.field_1061)
        val FontGlyph.red: TextPart get() = TextPart(char.toString(), class_124.field_1061).also { it.font = font.location }
        val TextPart.red: TextPart get() = apply { color = class_124.field_1061.method_532()!! }

        val String.lightPurple: TextPart get() = TextPart(this, class_124.field_1076)
        val FontGlyph.lightPurple: TextPart get() = TextPart(char.toString(), class_124.field_1076).also { it.font = font.location }
        val TextPart.lightPurple: TextPart get() = apply { color = class_124.field_1076.method_532()!! }

        val String.yellow: TextPart get() = TextPart(this, class_124.field_1054)
        val FontGlyph.yellow: TextPart get() = TextPart(char.toString(), class_124.field_1054).also { it.font = font.location }
        val TextPart.yellow: TextPart get() = apply { color = class_124.field_1054.method_532()!! }

        val String.white: TextPart get() = TextPart(this, class_124.field_1068)
        val FontGlyph.white: TextPart get() = TextPart(char.toString(), class_124.field_1068).also { it.font = font.location }
        val TextPart.white: TextPart get() = apply { color = class_124.field_1068.method_532()!! }

        /**
         * Same three forms for an arbitrary Color, stored as its int value.
         */
        fun String.color(color: Color): TextPart = TextPart(this, color.asInt())
        fun FontGlyph.color(color: Color): TextPart = TextPart(char.toString(), color.asInt()).also { it.font = font.location }
        fun TextPart.color(color: Color): TextPart = apply { this.color = color.asInt() }

        /**
         * The String and FontGlyph forms create a part from a single style bit constant. The
         * TextPart form sets the flag on the existing part, so combining styles means chaining,
         * e.g. "x".bold.underline.
         */
        val String.obfuscate: TextPart get() = TextPart(this, OBFUSCATED_BIT)
        val FontGlyph.obfuscate: TextPart get() = TextPart(char.toString(), OBFUSCATED_BIT).also { it.font = font.location }
        val TextPart.obfuscate: TextPart get() = apply { isObfuscated = true }

        val String.bold: TextPart get() = TextPart(this, BOLD_BIT)
        val FontGlyph.bold: TextPart get() = TextPart(char.toString(), BOLD_BIT).also { it.font = font.location }
        val TextPart.bold: TextPart get() = apply { isBold = true }

        val String.strikethrough: TextPart get() = TextPart(this, STRIKETHROUGH_BIT)
        val FontGlyph.strikethrough: TextPart get() = TextPart(char.toString(), STRIKETHROUGH_BIT).also { it.font = font.location }
        val TextPart.strikethrough: TextPart get() = apply { isStrikethrough = true }

        val String.underline: TextPart get() = TextPart(this, UNDERLINE_BIT)
        val FontGlyph.underline: TextPart get() = TextPart(char.toString(), UNDERLINE_BIT).also { it.font = font.location }
        val TextPart.underline: TextPart get() = apply { isUnderline = true }

        val String.italicize: TextPart get() = TextPart(this, ITALIC_BIT)
        val FontGlyph.italicize: TextPart get() = TextPart(char.toString(), ITALIC_BIT).also { it.font = font.location }
        val TextPart.italicize: TextPart get() = apply { isItalic = true }

        /**
         * A String reset is white and marked not inherited, so build never fills its unset flags,
         * events or font from the part before it.
         */
        val String.reset: TextPart get() = white.apply { isInherited = false }
        val FontGlyph.reset: TextPart
            get() = white.also {
                it.isInherited = false
                it.font = font.location
            }
        /**
         * Replaces the whole data value with the white colour value shifted into the upper 32 bits
         * and zero lower bits, so any flags kept in the lower bits are cleared. Unlike the String
         * form, it does not set isInherited itself.
         */
        val TextPart.reset: TextPart
            get() = apply {
                data = (class_124.field_1068.method_532()!!.toLong() shl 32)
            }

        fun String.onClick(action: class_2558.class_2559, value: String): TextPart = TextPart(this).onClick(action, value);
        fun FontGlyph.onClick(action: class_2558.class_2559, value: String): TextPart =
            TextPart(char.toString()).onClick(action, value).also { it.font = font.location };
        /**
         * Mutates and returns the same part, so the click stays on it. Build also copies it into
         * following inheriting parts that have none of their own.
         */
        fun TextPart.onClick(action: class_2558.class_2559, value: String): TextPart {
            this.clickEvent = class_2558(action, value);
            return this;
        }

        fun <T : Any> String.onHover(action: class_2568.class_5247<T>, value: T): TextPart =
            TextPart(this).onHover(action, value)

        fun <T : Any> FontGlyph.onHover(action: class_2568.class_5247<T>, value: T): TextPart =
            TextPart(char.toString()).onHover(action, value).also { it.font = font.location }

        /**
         * As with clicks, the hover event is stored on this part and copied by build into
         * following inheriting parts without their own.
         */
        fun <T : Any> TextPart.onHover(action: class_2568.class_5247<T>, value: T): TextPart {
            this.hoverEvent = class_2568(action, value);
            return this;
        }

        fun String.font(font: class_2960): TextPart = TextPart(this).font(font)
        fun String.font(font: FontProvider): TextPart = TextPart(this).font(font)
        /**
         * Parts with different font values are never merged by build, even when text style and
         * events match.
         */
        fun TextPart.font(font: class_2960): TextPart {
            this.font = font;
            return this;
        }
        fun TextPart.font(font: FontProvider): TextPart {
            this.font = font.location;
            return this;
        }
    }
}
