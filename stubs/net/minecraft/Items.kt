// Stand-in for Minecraft's items, data components, menus and sounds (host; plain, called members only).
@file:Suppress("ClassName", "FunctionName", "UNCHECKED_CAST")

package net.minecraft

/** Item, known by its name. */
data class class_1792(val name: String) {
    /** TooltipContext. */
    class class_9635 private constructor(val level: class_638?) {
        companion object {
            @JvmStatic fun method_59528(level: class_638?) = class_9635(level)
        }
    }
}

/** Items. */
object class_1802 {
    @JvmField val field_8162 = class_1792("Air")
    @JvmField val field_20391 = class_1792("Stone")
}

/** ItemStack with its data components. */
class class_1799 @JvmOverloads constructor(private val item: class_1792, var count: Int = 1) {
    private val components = LinkedHashMap<class_9331<*>, Any>()

    fun method_7909(): class_1792 = item
    fun method_7960(): Boolean = count <= 0 || item == class_1802.field_8162
    fun <T> method_57379(type: class_9331<T>, value: T?): T? =
        (if (value == null) components.remove(type) else components.put(type, value)) as T?
    fun <T> method_57824(type: class_9331<T>): T? = components[type] as T?

    /** Hover name: the custom name, else the item's name. */
    fun method_7964(): class_2561 = method_57824(class_9334.field_49631) ?: class_2561.method_43470(item.name)

    /** Tooltip: the hover name, then the lore lines. */
    fun method_7950(context: class_1792.class_9635, player: class_1657?, flag: class_1836): List<class_2561> =
        listOf(method_7964()) + (method_57824(class_9334.field_49632)?.comp_2400() ?: emptyList())

    override fun toString() = "${count}x ${method_7964().string}"
}

/** DataComponentType. */
class class_9331<T>(val name: String) {
    override fun toString() = name
}

/** DataComponents. */
object class_9334 {
    @JvmField val field_49631 = class_9331<class_2561>("custom_name")
    @JvmField val field_49632 = class_9331<class_9290>("lore")
}

/** ItemLore. */
class class_9290(private val lines: List<class_2561>) {
    fun comp_2400(): List<class_2561> = lines
}

/** TooltipFlag: NORMAL and ADVANCED. */
enum class class_1836 { field_41070, field_41071 }

/** Slot. */
class class_1735(val index: Int)

/** MenuType. */
class class_3917<T>(val name: String) {
    override fun toString() = name
}

/** SoundEvent. */
data class class_3414(val id: class_2960)

/** SoundEvents. */
object class_3417 {
    @JvmField val field_15015 = class_3414(class_2960("minecraft", "ui.button.click"))
    @JvmField val field_14961 = class_3414(class_2960("minecraft", "field_14961"))
}
