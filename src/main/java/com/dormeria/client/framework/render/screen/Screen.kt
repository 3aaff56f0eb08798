package com.dormeria.client.framework.render.screen

import com.dormeria.client.framework.Containers
import com.dormeria.client.framework.render.Element
import com.dormeria.client.framework.render.Renderer
import com.dormeria.client.framework.render.Renderer.Companion.contains
import com.dormeria.client.framework.render.Sizable
import com.dormeria.client.framework.text.Text
import com.wynntils.mc.event.ContainerSetContentEvent
import com.wynntils.mc.event.MenuEvent
import com.wynntils.utils.mc.McUtils
import net.ixrerex.esl.reflections.Reflections
import net.ixrerex.esl.reflections.extensions.get
import net.ixrerex.esl.reflections.extensions.tags
import net.minecraft.class_1041
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_364
import net.minecraft.class_437
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.neoforged.bus.api.EventPriority
import net.neoforged.bus.api.SubscribeEvent
import org.joml.Matrix4f
import org.lwjgl.glfw.GLFW
import kotlin.reflect.KClass
import com.dormeria.client.framework.render.helpers.Context as RenderContext

/**
 * The plain-text container title a screen replaces, see [Screens].
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Title(val value: String)

/**
 * The mod's own screen shown in place of the game's screen for [container]. Elements render in the
 * order they were added; input goes to every [Widget] among them.
 */
abstract class Screen(val container: Int) : class_437(class_2561.method_43473()), Renderer<Screen.Context> {
    class Context(
        override val pose: class_4587,
        override val buffer: class_4597.class_4598,
        val mouseX: Float,
        val mouseY: Float,
        val window: class_1041,
        val partialTick: Float,
    ) : RenderContext

    /**
     * An element that also takes input; hits are tested against where it was last drawn.
     */
    abstract class Widget : Element<Context>(), class_364, Sizable {
        private var focused = false
        private val matrix = Matrix4f()

        protected abstract fun renderWidget(ctx: Context): Boolean

        override fun compute(ctx: Context): Boolean = true

        final override fun draw(ctx: Context): Boolean {
            matrix.set(ctx.pose.method_23760().method_23761())
            return renderWidget(ctx)
        }

        override fun method_25405(mouseX: Double, mouseY: Double): Boolean =
            contains(mouseX.toFloat(), mouseY.toFloat(), matrix)

        override fun method_25365(focused: Boolean) {
            this.focused = focused
        }

        override fun method_25370(): Boolean = focused
    }

    private val children: MutableList<Element<out Context>> = mutableListOf()

    override var first: Boolean = true
        protected set

    override fun plusAssign(child: Element<out Context>) {
        children.add(child)
    }

    override fun iterator(): Iterator<Element<out Context>> = children.toList().iterator()

    override fun render(ctx: Context): Boolean {
        for (child in this) {
            @Suppress("UNCHECKED_CAST")
            (child as Renderer<Context>).render(ctx)
        }
        first = children.isEmpty()
        return true
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        val buffer = graphics.method_51450()
        render(Context(graphics.method_51448(), buffer, mouseX.toFloat(), mouseY.toFloat(), McUtils.mc().method_22683(), delta))
        buffer.method_22993()
    }

    private fun widgets(renderer: Renderer<*> = this): List<Widget> =
        renderer.iterator().asSequence().flatMap { listOfNotNull(it as? Widget) + widgets(it) }.toList()

    // Every widget sees mouse input, so one can drop its focus or drag state when another is hit.
    private inline fun all(block: (Widget) -> Boolean): Boolean = widgets().map(block).any { it }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean = all {
        if (it.method_25405(mouseX, mouseY))
            it.method_25365(true)
        it.method_25402(mouseX, mouseY, button)
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean =
        all { it.method_25406(mouseX, mouseY, button) }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dragX: Double, dragY: Double): Boolean =
        all { it.method_25403(mouseX, mouseY, button, dragX, dragY) }

    override fun method_25401(mouseX: Double, mouseY: Double, scrollX: Double, scrollY: Double): Boolean =
        all { it.method_25401(mouseX, mouseY, scrollX, scrollY) }

    override fun method_25400(codePoint: Char, modifiers: Int): Boolean =
        widgets().any { it.method_25400(codePoint, modifiers) }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (widgets().any { it.method_25404(keyCode, scanCode, modifiers) })
            return true
        if (keyCode != GLFW.GLFW_KEY_ESCAPE)
            return false

        method_25419()
        return true
    }

    /**
     * Stops whatever the screen runs; called once the screen is gone, whoever closed it.
     */
    open fun close() {}

    override fun method_25419() {
        close()
        Containers.close(container)
        super.method_25419()
    }
}

/**
 * Shows a [Title] screen in place of the container with that title. Registered at start.
 */
object Screens {
    private val screens: Map<String, KClass<out Screen>> by lazy {
        Reflections.types.subtypesOf(Screen::class)
            .mapNotNull { c -> c.tags[Title::class]?.let { it.value to c } }
            .toMap()
    }

    private var pending: Pair<Int, KClass<out Screen>>? = null

    private val current: Screen?
        get() = McUtils.mc().field_1755 as? Screen

    @SubscribeEvent
    private fun on(event: MenuEvent.MenuOpenedEvent.Pre) {
        // A new container replaces the one behind the shown screen.
        current?.takeIf { it.container != event.containerId }?.close()

        pending = screens[Text.normalized(Text(event.title)).stringWithoutFormatting]?.let { event.containerId to it }
    }

    /**
     * The screen opens with the container's first contents, after the game has shown its own screen
     * and Containers has stored the items.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    private fun on(event: ContainerSetContentEvent.Pre) {
        val (id, type) = pending?.takeIf { it.first == event.containerId } ?: return
        pending = null

        McUtils.mc().method_1507(type.java.getConstructor(Int::class.javaPrimitiveType).newInstance(id))
    }

    @SubscribeEvent
    private fun on(event: MenuEvent.MenuClosedEvent) {
        val screen = current?.takeIf { it.container == event.containerId } ?: return

        screen.close()
        McUtils.mc().method_1507(null)
    }
}
