// Stand-in for Minecraft's font and render classes (host; plain, called members only): draws go to RenderLog.
@file:Suppress("ClassName", "FunctionName")

package net.minecraft

import org.joml.Matrix4f
import org.joml.Vector3f

/** What the stand-in renderer drew: text draws at their screen position, and a vertex count. */
object RenderLog {
    data class Draw(val text: String, val x: Float, val y: Float, val color: Int, val shadow: Boolean, val scale: Float)

    val draws = mutableListOf<Draw>()
    var listener: ((Draw) -> Unit)? = null
    var vertices = 0

    fun record(draw: Draw) {
        draws += draw
        listener?.invoke(draw)
    }
}

/** Font with plain glyph widths. */
class class_327 {
    @JvmField val field_2000 = 9
    private val splitter = class_5225 { codePoint, style ->
        when (codePoint) {
            ' '.code -> 4f
            'i'.code, '!'.code, '.'.code, ','.code, ':'.code, ';'.code, '\''.code, '|'.code -> 2f
            'l'.code -> 5f
            else -> 6f
        } + if (style.bold == true) 1f else 0f
    }

    fun method_27527(): class_5225 = splitter
    fun method_1726() = false
    fun method_1721(string: String) = string

    /** drawInBatch: records the text at (x, y) transformed by [matrix]; returns the end x. */
    fun method_22942(
        text: class_5481, x: Float, y: Float, color: Int, shadow: Boolean, matrix: Matrix4f,
        buffers: class_4597, mode: class_6415, background: Int, light: Int,
    ): Int {
        val chars = StringBuilder()
        var width = 0f
        text.accept { _, style, codePoint ->
            chars.appendCodePoint(codePoint)
            width += splitter.field_24216.getWidth(codePoint, style)
            true
        }
        val at = matrix.transformPosition(Vector3f(x, y, 0f))
        RenderLog.record(RenderLog.Draw(chars.toString(), at.x, at.y, color, shadow, matrix.getScale(Vector3f()).x))
        return (x + width).toInt() + if (shadow) 1 else 0
    }

    enum class class_6415 { field_33993, field_33994, field_33995 }
}

/** StringSplitter. */
class class_5225(@JvmField val field_24216: class_5231) {
    fun interface class_5231 {
        fun getWidth(codePoint: Int, style: class_2583): Float
    }
}

/** PoseStack backed by joml matrices. */
class class_4587 {
    private val stack = ArrayDeque(listOf(class_4665(Matrix4f())))

    fun method_22903() = stack.addLast(class_4665(Matrix4f(stack.last().method_23761())))
    fun method_22909() { stack.removeLast() }
    fun method_46416(x: Float, y: Float, z: Float) { stack.last().method_23761().translate(x, y, z) }
    fun method_22905(x: Float, y: Float, z: Float) { stack.last().method_23761().scale(x, y, z) }
    fun method_23760(): class_4665 = stack.last()

    class class_4665(private val pose: Matrix4f) {
        fun method_23761(): Matrix4f = pose
    }
}

/** RenderType. */
open class class_1921(val name: String) {
    override fun toString() = name
}

/** VertexConsumer. */
interface class_4588 {
    fun method_22918(matrix: Matrix4f, x: Float, y: Float, z: Float): class_4588
    fun method_1336(red: Int, green: Int, blue: Int, alpha: Int): class_4588
    fun method_22913(u: Float, v: Float): class_4588
}

/** MultiBufferSource; every buffer only counts its vertices into RenderLog. */
interface class_4597 {
    fun getBuffer(type: class_1921): class_4588

    open class class_4598 : class_4597 {
        override fun getBuffer(type: class_1921): class_4588 = Counter

        fun method_22993() {}
    }
}

private object Counter : class_4588 {
    override fun method_22918(matrix: Matrix4f, x: Float, y: Float, z: Float) = apply { RenderLog.vertices++ }
    override fun method_1336(red: Int, green: Int, blue: Int, alpha: Int) = this
    override fun method_22913(u: Float, v: Float) = this
}

/** GuiGraphics: a pose and a buffer source. */
class class_332(private val pose: class_4587 = class_4587(), private val buffers: class_4597.class_4598 = class_4597.class_4598()) {
    fun method_51448(): class_4587 = pose
    fun method_51450(): class_4597.class_4598 = buffers
}
