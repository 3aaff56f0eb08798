/*
 * Renderer is the contract Element fulfils: render with a context, a first flag, += to add
 * children and iteration over them. The companion tests whether a point lies in a Positional and
 * Sizable rectangle by passing its corners through a matrix and checking the point against each
 * transformed edge; the point itself is not transformed. Top-level helpers transform points or
 * scale pairs through the pose matrix, or build pairs from window values.
 */
package com.dormeria.client.framework.render

import com.dormeria.client.framework.render.helpers.Context
import com.dormeria.client.framework.render.screen.Screen
import net.ixrerex.esl.tuples.numbers.FloatPair
import net.minecraft.class_1041
import net.minecraft.class_4587
import org.joml.Matrix4f
import org.joml.Vector3f

interface Renderer<CTX : Context> {
    val first: Boolean

    fun render(ctx: CTX) : Boolean

    operator fun plusAssign(child: Element<out CTX>)
    operator fun iterator() : Iterator<Element<out CTX>>

    companion object {
        private val startScratch = Vector3f()
        private val endScratch = Vector3f()

        // Whether the point lies on the inner side of the transformed edge (x1, y1) -> (x2, y2)
        private fun leftOfEdge(
            px: Float, py: Float,
            x1: Float, y1: Float,
            x2: Float, y2: Float,
            matrix4f: Matrix4f
        ): Boolean  {
            startScratch.x = x1
            startScratch.y = y1
            startScratch.z = 0f

            endScratch.x = x2
            endScratch.y = y2
            endScratch.z = 0f

            matrix4f.transformPosition(startScratch, startScratch)
            matrix4f.transformPosition(endScratch, endScratch)

            // Sign of the cross product of edge and point, with zero counting as inside. With an
            // identity matrix, edge (0,0)->(0,10) and point (5,5) give 0*5 - 5*10 = -50, inside;
            // point (-5,5) gives 50, outside.
            return (endScratch.x - startScratch.x) * (py - startScratch.y) -
                    (px - startScratch.x) * (endScratch.y - startScratch.y) <= 0
        }

        fun <T> T.contains(
            x: Float,
            y: Float,
            matrix4f: Matrix4f
        ) : Boolean where T : Positional, T : Sizable {
            // Corners go (x,y), (x,y+h), (x+w,y+h), (x+w,y), and the point must be on the inner
            // side of all four edges in this winding.
            val x1 = this.x
            val y1 = this.y
            val x2 = this.x
            val y2 = this.y + height
            val x3 = this.x + width
            val y3 = this.y + height
            val x4 = this.x + width
            val y4 = this.y

            return leftOfEdge(x, y, x1, y1, x2, y2, matrix4f) &&
                    leftOfEdge(x, y, x2, y2, x3, y3, matrix4f) &&
                    leftOfEdge(x, y, x3, y3, x4, y4, matrix4f) &&
                    leftOfEdge(x, y, x4, y4, x1, y1, matrix4f)
        }

        fun <T> T.contains(
            x: Float,
            y: Float,
            poseStack: class_4587
        ) : Boolean where T : Positional, T : Sizable {
            val matrix4f = poseStack.method_23760().method_23761()

            return contains(x, y, matrix4f)
        }

        fun <T> T.contains(
            ctx: Screen.Context
        ) : Boolean where T : Positional, T : Sizable = contains(ctx.mouseX, ctx.mouseY, ctx.pose)
    }
}

private val SCRATCH = Vector3f()

fun class_4587.applyScale(floats: FloatPair): FloatPair {
    // getScale writes the matrix's per-axis scale into SCRATCH; a scale of 2 turns (10, 5) into
    // (20, 10).
    method_23760().method_23761().getScale(SCRATCH)
    
    return FloatPair(
        floats.first * SCRATCH.x,
        floats.second * SCRATCH.y
    )
}

fun class_4587.apply(
    x: Float,
    y: Float
) : FloatPair {
    SCRATCH.x = x
    SCRATCH.y = y
    // z is cleared so a value left in SCRATCH by an earlier call cannot shift x and y through the
    // matrix.
    SCRATCH.z = 0f

    apply(SCRATCH)

    return FloatPair(
        SCRATCH.x,
        SCRATCH.y
    )
}

fun class_4587.apply(floats: FloatPair) : FloatPair
    = apply(floats.first, floats.second)

fun class_4587.apply(vec3: Vector3f, dest: Vector3f = vec3) {
    method_23760().method_23761().transformPosition(vec3, dest)
}

/**
 * Multiplies both values read from window, e.g. 0.5f with 800x600 gives (400, 300).
 */
fun Float.of(window: class_1041): FloatPair = FloatPair(window.method_4486() * this, window.method_4502() * this)
/**
 * Divides each window value by the receiver, e.g. 2f with 800x600 gives (400, 300).
 */
fun Float.plus(window: class_1041): FloatPair = FloatPair(window.method_4486() / this, window.method_4502() / this)

/**
 * Same division, by pct, but over method_4489 and method_4506 rather than the getters used above.
 */
fun class_1041.plus(pct: Float): FloatPair = FloatPair(this.method_4489() / pct, this.method_4506() / pct)
