/*
 * Tests Element rendering and Renderer's hit test. Box appends its name to drawn whenever it draws
 * and returns its configured results, so the drawn string shows which elements drew. The second
 * test checks a point against a box through a pose that moves and scales it.
 */
package com.dormeria.client.framework.render

import com.dormeria.client.framework.render.helpers.Context
import net.minecraft.class_4587
import net.minecraft.class_4597
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ElementTest {
    private val ctx = object : Context {
        override val pose = class_4587()
        override val buffer = class_4597.class_4598()
    }
    private val drawn = StringBuilder()

    private open inner class Box(val name: String, val computes: Boolean = true, val draws: Boolean = true) : Element<Context>() {
        override fun compute(ctx: Context) = computes
        // Appends the name and then returns draws, so an element that returns false from draw
        // still shows up in drawn.
        override fun draw(ctx: Context): Boolean = draws.also { drawn.append(name) }
    }

    @Test
    fun `render gates on compute, draws children only after a true draw, dynamic adds once`() {
        // If compute fails, nothing draws. If draw returns false, the parent draws but its child
        // does not. Only when both pass do the parent and child draw and render returns true.
        for ((computes, draws, expected) in listOf(Triple(false, true, ""), Triple(true, false, "p"), Triple(true, true, "pc"))) {
            drawn.clear()
            val parent = Box("p", computes, draws).apply { this += Box("c") }
            assertEquals(computes && draws, parent.render(ctx))
            assertEquals(expected, drawn.toString())
        }
        drawn.clear()
        val root = object : Box("r") {
            // Adds a dynamic child during every draw.
            override fun draw(ctx: Context) = super.draw(ctx).also { dynamic { drawn.append("d"); true } }
        }
        root.render(ctx)
        root.render(ctx)
        // Two renders give "rdrd" rather than a growing number of "d"s, so repeated dynamic calls
        // do not pile up children.
        assertEquals("rdrd", drawn.toString())
    }

    @Test
    fun `contains checks the point against the box under a translated, scaled pose`() {
        val box = object : Positional, Sizable {
            override val x = 0f
            override val y = 0f
            override val width = 10f
            override val height = 10f
        }
        // Moving by (100, 50) and then scaling by 2 maps the 10x10 box onto x 100–120 and y 50–70.
        val pose = class_4587().apply { method_46416(100f, 50f, 0f); method_22905(2f, 2f, 1f) }
        with(Renderer) {
            assertTrue(box.contains(119f, 69f, pose))
            // (5, 5) lies before the box's moved origin.
            assertFalse(box.contains(5f, 5f, pose))
            // x 121 is just past the scaled right edge at 120.
            assertFalse(box.contains(121f, 60f, pose))
        }
    }
}
