// Stand-in for Cloth Config's entry builders (host; plain, called members only).
package me.shedaniel.clothconfig2.impl.builders

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry
import net.minecraft.class_2561

/** One builder for every field kind. */
class FieldBuilder<T>(private val name: class_2561, private val value: T) {
    private var default: T? = null
    private var tooltip = emptyList<class_2561>()
    private var saver: ((T) -> Unit)? = null

    fun setDefaultValue(value: T): FieldBuilder<T> = apply { default = value }
    fun setTooltip(vararg lines: class_2561): FieldBuilder<T> = apply { tooltip = lines.toList() }
    fun setSaveConsumer(consumer: (T) -> Unit): FieldBuilder<T> = apply { saver = consumer }
    fun build(): AbstractConfigListEntry<T> = AbstractConfigListEntry(name, value, default, tooltip, saver)
}

/** The sub-category's entries; [build] gives an entry whose value is that list and whose save saves each. */
class SubCategoryBuilder(private val name: class_2561) : ArrayList<AbstractConfigListEntry<*>>() {
    fun build(): AbstractConfigListEntry<List<AbstractConfigListEntry<*>>> =
        object : AbstractConfigListEntry<List<AbstractConfigListEntry<*>>>(name, toList()) {
            override fun save() = value.forEach { it.save() }
        }
}
