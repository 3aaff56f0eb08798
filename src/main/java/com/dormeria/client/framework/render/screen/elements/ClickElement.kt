/*
 * Lays a widget over its parent element: each render copies the parent's x and y, width and height
 * read through to the parent's, and a press that method_25405 accepts plays the sound when sound
 * is set, then returns the subclass's click result.
 */
package com.dormeria.client.framework.render.screen.elements

import com.dormeria.client.framework.render.Positional
import com.dormeria.client.framework.render.Sizable
import com.dormeria.client.framework.render.screen.Screen
import com.dormeria.client.framework.sounds.Sounds
import net.minecraft.class_3417

/**
 * Takes the clicks that land on [parent], playing the button sound first when [sound] is set.
 */
abstract class ClickElement<T>(val sound: Boolean, val parent: T) : Screen.Widget() where T : Positional, T : Sizable {
    override val width: Float
        get() = parent.width
    override val height: Float
        get() = parent.height

    abstract fun click(mouseX: Double, mouseY: Double, button: Int): Boolean

    override fun renderWidget(ctx: Screen.Context): Boolean {
        x = parent.x
        y = parent.y
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // A rejected position returns false before any sound plays or click runs.
        if (!method_25405(mouseX, mouseY))
            return false

        if (sound)
            Sounds.play(class_3417.field_15015)
        return click(mouseX, mouseY, button)
    }
}
