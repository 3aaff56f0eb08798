/*
 * Implements a single-line editable text field that shows only a scrolling window of its input,
 * from startIndex to endIndex inclusive, sized so its scaled width stays below maxWidth minus 3.
 * Keyboard, mouse and drag handlers change input, cursor, selectionIndex and the window. They then
 * call trimStart or trimEnd to refit the window, and reload to rebuild the drawn runs, the
 * selection highlight and the caret offset. The input setter sends each new value through the
 * subclass Preprocessor to get styled text whose characters line up one to one with input.
 * renderWidget does first-time setup from initial, then draws the background, border, highlight,
 * text and blinking caret from the values reload cached.
 */
package com.dormeria.client.framework.render.screen.elements

import com.dormeria.client.framework.render.MutableSizable
import com.dormeria.client.framework.render.Split
import com.dormeria.client.framework.render.TextRenderer
import com.dormeria.client.framework.render.line
import com.dormeria.client.framework.render.screen.Screen
import com.dormeria.client.framework.render.text
import com.dormeria.client.framework.sounds.Sounds
import com.dormeria.client.framework.text.SizedString
import com.dormeria.client.framework.text.Text
import com.dormeria.client.framework.text.TextPart
import com.dormeria.client.framework.text.text
import com.dormeria.client.framework.wynntils.esl
import com.wynntils.core.text.PartStyle
import com.wynntils.core.text.StyledText
import com.wynntils.utils.colors.CommonColors
import com.wynntils.utils.mc.McUtils
import com.wynntils.utils.render.buffered.BufferedRenderUtils
import com.wynntils.utils.render.type.TextShadow
import net.ixrerex.esl.tuples.numbers.FloatPair
import net.minecraft.class_3417
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

/**
 * Subclasses supply processor and initial. Caret positions run from 0 to input.length, while
 * startIndex and endIndex are character indexes.
 */
abstract class TextInputElement: Screen.Widget(), MutableSizable {
    private var initialized: Boolean = false

    /**
     * Backing store for the width and height overrides below.
     */
    var size: FloatPair = FloatPair.ZERO
    /**
     * Limit for the visible text and for hit testing. The trims keep the scaled window width below
     * maxWidth - 3.
     */
    var maxWidth: Float = 0f
    /**
     * Multiplies every character width read from input: in the trims, in reload's offsets and when
     * drawing.
     */
    var scale: Float = 1f

    /**
     * Styled copy of input made by processor. reload walks it part by part.
     */
    private var processed: StyledText = StyledText.EMPTY
    var input: SizedString = SizedString.EMPTY
        set(value) {
            field = value
            // Runs the preprocessor as an extension call on this widget. It does not reload, so
            // callers reload themselves, usually after a trim.
            with(processor) { processed = process(value) }
            // reload pairs the n-th processed character with input.widthAt(n), so a preprocessor
            // that adds or drops characters is rejected here. The field already holds the new
            // value when this throws.
            if (processed.length() != input.length)
                throw IllegalArgumentException("Expected '$input' (${input.length}) but found '${processed.stringWithoutFormatting}' (${processed.length()})")
        }

    /**
     * Caret between characters. The getter clamps lazily, because input can shrink without this
     * setter running.
     */
    var cursor: Int = 0
        get() {
            if (field > input.length)
                field = input.length
            return field
        }
        set(value) {
            if (value < 0) return
            field = value.coerceAtMost(input.length)

            // Rebuilds the inclusive range between anchor and caret, or null when they meet. For
            // example, cursor 2 with selectionIndex 5 gives 2..5. Setting cursor and then
            // selectionIndex to the same value is how the handlers clear a selection.
            selection = if (selectionIndex == field) null else (if (selectionIndex > field) field..selectionIndex else selectionIndex..field)
        }
    /**
     * Scaled caret offset from the text's left edge, set by reload.
     */
    private var cursorX = 0f

    /**
     * First visible character, kept within input.indices (0 for empty input) on both read and
     * write.
     */
    private var startIndex = 0
        get() {
            if (input.isEmpty()) return 0

            if (field < 0)
                field = 0
            if (field > input.lastIndex)
                field = input.lastIndex
            return field
        }
        set(value) {
            field = if (input.isEmpty()) 0 else value.coerceIn(input.indices)
        }

    /**
     * Last visible character, inclusive, clamped like startIndex. The visible caret positions are
     * therefore startIndex to endIndex + 1.
     */
    private var endIndex = 0
        get() {
            if (input.isEmpty()) return 0

            if (field < 0)
                field = 0
            if (field > input.lastIndex)
                field = input.lastIndex
            return field
        }
        set(value) {
            field = if (input.isEmpty()) 0 else value.coerceIn(input.indices)
        }

    /**
     * Anchor end of the selection, while cursor is the moving end. Either setter rebuilds
     * selection, and negative values are ignored.
     */
    private var selectionIndex: Int = 0
        get() {
            if (field > input.length)
                field = input.length
            return field
        }
        set(value) {
            if (value < 0) return
            field = value.coerceAtMost(input.length)
            selection = if (cursor == field) null else (if (cursor > field) field..cursor else cursor..field)
        }

    /**
     * Inclusive range of highlighted character indexes, or null.
     */
    var selection: IntRange? = null
    /**
     * Scaled offset and width of the highlight, both set by reload.
     */
    private var selectionStart = 0f
    private var selectionWidth = 0f

    /**
     * Runs of equally styled visible characters drawn by renderWidget.
     */
    private var rendered: Split = Split()
    
    protected abstract val processor: Preprocessor

    /**
     * Loaded into input on the first renderWidget call.
     */
    protected abstract val initial: SizedString

    override var width: Float
        get() = size.first
        set(value) {
            size = size.copy(first = value)
        }

    override var height: Float
        get() = size.second
        set(value) {
            size = size.copy(second = value)
        }

    /**
     * Rebuilds rendered, the highlight and cursorX from processed, the window, selection and
     * cursor, so it must run after any of them change. Characters outside startIndex..endIndex are
     * skipped, but index still counts them across style parts.
     */
    fun reload() {
        selectionStart = 0f
        selectionWidth = 0f

        var index = -1
        val line = Split.Line()
        processed.forEach { text ->
            val style = text.partStyle.withBold(false).withItalic(false).withObfuscated(false)

            var stringWidth = 0f
            val characters = mutableListOf<Triple<Char, Float, PartStyle>>()

            for (character in text.text) {
                index += 1
                if (index < startIndex) continue
                if (index > endIndex) continue

                val width = input.widthAt(index)

                // selectionStart is taken at selection.first as the width already in line plus
                // this part's width so far. If selection.first is scrolled out of view it stays 0,
                // so the highlight begins at the left edge.
                if (selection?.contains(index) == true) {
                    if (index == selection!!.first)
                        selectionStart = (line.width + stringWidth) * scale
                    selectionWidth += width * scale
                    characters.add(Triple(character, width, SELECTED_STYLE))
                } else
                    characters.add(Triple(character, width, style))
                stringWidth += width
            }

            if (characters.isEmpty()) return@forEach

            // Consecutive characters with the same style become one Split.Computed carrying their
            // summed unscaled width. For example, plain "ab" then selected "cd" gives two runs.
            var currentStyle: PartStyle? = null
            var currentString = StringBuilder()
            var currentWidth = 0f

            val flush = {
                if (currentString.isNotEmpty()) {
                    line += Split.Computed(TextPart(currentString.toString(), currentStyle!!), currentWidth)

                    currentString = StringBuilder()
                    currentWidth = 0f
                }
            }

            characters.forEach {
                if (it.third != currentStyle) {
                    flush()
                    currentStyle = it.third
                }

                currentString.append(it.first)
                currentWidth += it.second
            }

            // Emits the part's final run, which no style change would otherwise flush.
            flush()
        }
        rendered = Split(mutableListOf(line))

        // Distance to the caret minus the hidden prefix width, scaled. For example, distance 30,
        // prefix 10 and scale 2 give 40.
        cursorX = input.distanceOf(cursor) * scale - input.subSequence(0, startIndex).width * scale
    }

    /**
     * Moves the start index so the visible text fills the max width without exceeding it
     */
    private fun trimStart() {
        if (input.isEmpty()) return

        val current = input.subSequence(startIndex, endIndex + 1).width * scale
        // The 3 matches textX = x + 3 in renderWidget, and endIndex stays fixed here. Under the
        // limit, hidden characters left of the window are added back one at a time, excluding the
        // one that would overflow; if none overflows, the window starts at 0.
        if (current < maxWidth - 3) {
            if (startIndex == 0) return

            var width = current
            (startIndex - 1 downTo 0).forEach {
                width += input.widthAt(it) * scale
                if (width > maxWidth - 3) {
                    startIndex = it + 1
                    reload()
                    return
                }
            }
            startIndex = 0
            reload()
        } else {
            // At or over the limit, characters are dropped from the left until the width falls
            // below it. For example, limit 50 with ten characters of width 6 (60): dropping one
            // gives 54 and two gives 48, so startIndex moves forward by 2.
            var width = current

            (startIndex..<input.length).forEach {
                width -= input.widthAt(it) * scale
                if (width < maxWidth - 3) {
                    startIndex = it + 1
                    reload()
                    return
                }
            }
        }
    }

    /**
     * Moves the end index so the visible text fills the max width without exceeding it
     */
    private fun trimEnd() {
        if (input.isEmpty()) return

        val current = input.subSequence(startIndex, endIndex + 1).width * scale
        // Mirrors trimStart with startIndex fixed: endIndex grows rightwards toward lastIndex, or
        // shrinks from the right, keeping the width below maxWidth - 3.
        if (current < maxWidth - 3) {
            if (endIndex == input.lastIndex) return

            var width = current
            (endIndex + 1..<input.length).forEach {
                width += input.widthAt(it) * scale
                if (width > maxWidth - 3) {
                    endIndex = it - 1
                    reload()
                    return
                }
            }
            endIndex = input.lastIndex
            reload()
        } else {
            var width = current
            (endIndex downTo 0).forEach {
                width -= input.widthAt(it) * scale
                if (width < maxWidth - 3) {
                    // it is the last character removed, so the new end is the one before it.
                    endIndex = it - 1
                    reload()
                    return
                }
            }
        }
    }

    /**
     * Replaces the selection with string, or inserts it at the caret. It leaves the caret after
     * the new text with no selection, refits the window and reloads. An empty string deletes the
     * selection.
     */
    private fun insert(string: String) {
        if(selection != null) {
            // Keeps the text before selection.first and after selection.last. The tail is empty
            // when the selection reaches the last character.
            input = input.subSequence(0, selection!!.first) + string + (if (selection!!.last >= input.lastIndex) "" else input.subSequence(selection!!.last + 1, input.length))
            cursor = selection!!.first + string.length
            // Anchor equal to caret clears the selection.
            selectionIndex = cursor
            trimStart()
        } else {
            // For example, "abc" with cursor 1 and "xy" gives "axybc" and cursor 3.
            input = input.subSequence(0, cursor) + string + (if(cursor > input.lastIndex) "" else input.subSequence(cursor, input.length))
            cursor += string.length
            selectionIndex = cursor
            // Moves the window end right by the inserted length so the new text stays visible.
            // trimStart then drops characters from the left until it fits.
            endIndex += string.length
            trimStart()
        }
        reload()
    }

    override fun method_25400(codePoint: Char, modifiers: Int): Boolean {
        // Typed characters are accepted only while method_25370() is true; otherwise returning
        // false passes the event on.
        if (!method_25370()) return false

        insert(codePoint.toString())
        return true
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (!method_25370()) return false

        // These four class_437 checks run before the key-code switch, and each consumes the key.
        when {
            class_437.method_25438(keyCode) -> {
                // Hands the selected text, or the whole input when nothing is selected, to
                // field_1774.method_1455 without changing input.
                McUtils.mc().field_1774.method_1455(if(selection == null) input.toString() else input.subSequence(selection!!).toString())
                return true
            }
            class_437.method_25436(keyCode) -> {
                // With no selection the whole input is handed over and then cleared. With a
                // selection only that text is handed over, and insert("") removes it.
                if (selection == null) {
                    McUtils.mc().field_1774.method_1455(input.toString())
                    input = SizedString.EMPTY
                } else {
                    McUtils.mc().field_1774.method_1455(input.subSequence(selection!!).toString())
                    insert("")
                }
                reload()
                return true
            }
            class_437.method_25437(keyCode) -> {
                // Inserts the string from method_1460 at the caret, replacing any selection.
                insert(McUtils.mc().field_1774.method_1460())
                reload()
                return true
            }
            class_437.method_25439(keyCode) -> {
                // Caret at 0 and anchor at input.lastIndex make selection 0..lastIndex, or null
                // when lastIndex is 0.
                cursor = 0
                selectionIndex = input.lastIndex
                reload()
                return true
            }
        }

        when(keyCode) {
            // Both keys remove the selection, or else the character before the caret. For example,
            // "abc" with cursor 2 becomes "ac" with cursor 1. With nothing to remove, the key is
            // left unconsumed.
            GLFW.GLFW_KEY_BACKSPACE, GLFW.GLFW_KEY_DELETE -> {
                if(selection != null)
                    insert("")
                else if (cursor > 0 && input.isNotEmpty()) {
                    cursor -= 1
                    input = input.subSequence(0, cursor) + input.subSequence(cursor + 1, input.length)
                    selectionIndex = cursor
                    trimStart()
                    reload()
                } else
                    return false

                return true
            }

            GLFW.GLFW_KEY_LEFT -> {
                // When method_25442() is true and nothing is selected, the anchor stays at the old
                // caret so the move opens a selection, and an existing selection keeps its anchor.
                // Otherwise the anchor moves with the caret, clearing the selection.
                if (class_437.method_25442()) {
                    if (selection == null)
                        selectionIndex = cursor
                } else
                    selectionIndex = cursor - 1

                cursor -= 1

                // Caret left of the window: scroll one character left and let trimEnd pull the end
                // in.
                if(startIndex > cursor) {
                    startIndex -= 1

                    trimEnd()
                }

                reload()
                return true
            }

            GLFW.GLFW_KEY_RIGHT -> {
                if (class_437.method_25442()) {
                    if (selection == null)
                        selectionIndex = cursor
                } else
                    selectionIndex = cursor + 1

                cursor += 1

                // Caret beyond endIndex + 1, the last visible caret position: scroll one character
                // right and let trimStart pull the start in.
                if(endIndex + 1 < cursor) {
                    endIndex += 1

                    trimStart()
                }

                reload()
                return true
            }
        }

        return false
    }

    /**
     * This maps a screen x to a character index by adding the hidden prefix width to the unscaled
     * offset from the text, which is drawn at `x + 3`.
     */
    private fun indexAt(mouseX: Float): Int = input.indexAt(input.subSequence(0, startIndex).width + (mouseX - x - 3) * (1 / scale))

    /**
     * A hit must also lie less than maxWidth right of x.
     */
    override fun method_25405(mouseX: Double, mouseY: Double): Boolean = mouseX.toFloat() - x < maxWidth && super.method_25405(mouseX, mouseY)

    /**
     * Set by a button 1 press inside the field and cleared on release. Drag events do nothing
     * while it is false.
     */
    private var dragging: Boolean = false
    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Presses further than maxWidth right of x are passed on without changing focus.
        if (mouseX.toFloat() - x > maxWidth)
            return false

        if (!method_25405(mouseX, mouseY)) {
            // An outside press drops focus, with the sound, only if the field had it.
            if (method_25370()) {
                Sounds.play(class_3417.field_15015)
                method_25365(false)
            }
            return false
        }

        Sounds.play(class_3417.field_15015)

        when (button) {
            GLFW.GLFW_MOUSE_BUTTON_1 -> {
                val previous = cursor
                // The caret lands on the index under the mouse, limited to the visible caret
                // positions startIndex to endIndex + 1.
                cursor = indexAt(mouseX.toFloat()).coerceIn(startIndex..(endIndex + 1))
                selectionIndex = cursor

                // Pressing again with the caret at the window's left edge scrolls 5 characters
                // left (clamped at 0), refits the end and puts the caret at the new start. For
                // example, window 10..19 with cursor 10 gives start 5.
                if (previous == cursor && previous == startIndex) {
                    startIndex -= 5

                    trimEnd()
                    cursor = startIndex
                    selectionIndex = cursor
                } else if(previous == cursor && previous > endIndex) {
                    endIndex += 5

                    trimStart()
                    cursor = endIndex + 1
                    selectionIndex = cursor
                }

                reload()
                dragging = true
            }

            GLFW.GLFW_MOUSE_BUTTON_2 -> {
                // Button 2, GLFW's right button, empties the input and resets the caret and
                // window.
                cursor = 0
                startIndex = 0
                endIndex = 0
                input = SizedString.EMPTY
                reload()
            }
        }

        return true
    }

    override fun method_25403(
        mouseX: Double,
        mouseY: Double,
        button: Int,
        dragX: Double,
        dragY: Double
    ): Boolean {
        if(!dragging)
            return false

        val previous = selection
        // Only the anchor follows the mouse, so the selection spans from the press position to
        // here. reload runs only when the range actually changed.
        selectionIndex = indexAt(mouseX.toFloat())
        if (previous != selection)
            reload()

        return true
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        dragging = false
        // Returning false leaves the release unconsumed.
        return false
    }

    /**
     * True for the first 350 ms of each 700 ms cycle. For example, 200 ms into the cycle gives
     * 0.29 (shown), and 500 ms gives 0.71 (hidden).
     */
    private fun getCursorActive(): Boolean = (System.currentTimeMillis() % 700.0 / 700.0) < 0.5

    override fun renderWidget(ctx: Screen.Context): Boolean {
        // Setup waits for the first render because `initial` and `processor` are abstract. Reading
        // them during superclass construction would see subclass fields that are not yet
        // initialized.
        if (!initialized) {
            input = initial
            // The window spans 0 to the last index, and trimEnd then cuts the end back until it
            // fits.
            endIndex = input.lastIndex
            cursor = input.length
            selectionIndex = cursor

            trimEnd()
            reload()

            initialized = true
        }

        BufferedRenderUtils.drawRect(ctx.pose, ctx.buffer, CommonColors.BLACK, x, y, 0f, width, height)
        BufferedRenderUtils.drawRectBorders(
            ctx.pose, ctx.buffer,
            CommonColors.LIGHT_GRAY, x, y, x + width, y + height,
            0f, 1f
        )

        val textX = x + 3
        // Centres the scaled text vertically, using font.field_2000 as its height, then shifts it
        // down by 1.
        val textY = y + height / 2 - (TextRenderer.font.field_2000 / 2f) * scale + 1

        // The highlight is drawn before the text so the selected characters sit on top of it.
        if (selection != null) {
            BufferedRenderUtils.drawRect(ctx.pose, ctx.buffer, CommonColors.WHITE,
                textX + selectionStart, textY - 1.5f, 0f, selectionWidth, TextRenderer.font.field_2000.toFloat()
            )
        }

        ctx.text(rendered, textX, textY, style = TextShadow.NONE, scale = scale)

        // The caret shows only with no selection, during the on half of the blink, and while
        // method_25370() is true.
        if(selection == null && getCursorActive() && method_25370())
            ctx.line(
                CommonColors.WHITE.esl,
                textX + cursorX, textY - 1f,
                textX + cursorX, textY + TextRenderer.font.field_2000 * scale,
                0.5f
            )

        return true
    }

    /**
     * The returned StyledText must have exactly one character per input character, or the input
     * setter throws. As an extension on TextInputElement, process can read the widget's state.
     */
    interface Preprocessor {
        fun TextInputElement.process(input: SizedString): StyledText

        companion object: Preprocessor {
            /**
             * Default: a plain Text.literal of the input string, adding no styling.
             */
            override fun TextInputElement.process(input: SizedString): StyledText = Text.literal(input.toString())
        }
    }
}
