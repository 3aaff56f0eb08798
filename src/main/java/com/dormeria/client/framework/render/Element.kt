/*
 * Element is a render-tree node: render runs compute, then pre and draw only if compute passed,
 * renders children only when draw returned true, always runs post, and finally sets first. The
 * dynamic helpers add a Dynamic child only while first is true, so calling them inside draw
 * attaches that child once, and it still renders in the same pass because children are snapshotted
 * after draw.
 */
package com.dormeria.client.framework.render

import com.dormeria.client.framework.render.helpers.Context
import net.ixrerex.esl.tuples.numbers.FloatPair
import kotlin.experimental.ExperimentalTypeInference

abstract class Element<CTX : Context> : Renderer<CTX>, MutablePositional {
    override var first: Boolean = true
        protected set

    var pos: FloatPair = FloatPair.ZERO

    private val children: MutableList<Element<out CTX>> = mutableListOf()

    override var x: Float
        get() = pos.first
        set(value) {
            pos = pos.copy(first = value)
        }

    override var y: Float
        get() = pos.second
        set(value) {
            pos = pos.copy(second = value)
        }

    protected open fun pre(ctx: CTX) {}
    protected open fun post(ctx: CTX) {}

    protected abstract fun compute(ctx: CTX) : Boolean
    protected abstract fun draw(ctx: CTX) : Boolean

    final override fun render(ctx: CTX): Boolean {
        val out = if(compute(ctx)) {
            pre(ctx)

            draw(ctx)
        } else false

        if(out)
            for (child in this) {
                // The cast lets render accept CTX, which the out projection on children forbids;
                // each child's own result is ignored.
                @Suppress("UNCHECKED_CAST")
                (child as Renderer<CTX>).render(ctx)
            }

        post(ctx)

        // Stays true while no child exists, so dynamic keeps adding on later passes until a child
        // is attached.
        first = children.isEmpty()

        return out
    }

    override operator fun plusAssign(child: Element<out CTX>) {
        children.add(child)
    }

    // Iterates over a snapshot so children may be added while rendering
    override operator fun iterator() : Iterator<Element<out CTX>> = children.toList().iterator()

    abstract class Dynamic<CTX : Context> : Element<CTX>() {
        override fun compute(ctx: CTX) = true
    }
}

@OptIn(ExperimentalTypeInference::class)
@OverloadResolutionByLambdaReturnType
inline fun <CTX : Context> Renderer<CTX>.dynamic(crossinline block: Element.Dynamic<CTX>.(CTX) -> Boolean) {
    if (first)
        this += object : Element.Dynamic<CTX>() {
            override fun draw(ctx: CTX): Boolean = block(this, ctx)
        }
}

/**
 * JvmName keeps this overload from clashing with the Boolean one after erasure; returning true
 * lets the child's own children render.
 */
@JvmName("dynamicUnit")
inline fun <CTX : Context> Renderer<CTX>.dynamic(crossinline block: Element.Dynamic<CTX>.(CTX) -> Unit) {
    if (first)
        this += object : Element.Dynamic<CTX>() {
            override fun draw(ctx: CTX): Boolean {
                block(this, ctx)

                return true
            }
        }
}
