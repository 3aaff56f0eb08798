// Stand-in for Cloth Config's API (host; plain, called members only): the built screen lists its entries and saves them.
package me.shedaniel.clothconfig2.api

import me.shedaniel.clothconfig2.impl.builders.FieldBuilder
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder
import net.minecraft.class_2561
import net.minecraft.class_437

/** An entry with its pending [value]; [save] hands that value to the save consumer. */
open class AbstractConfigListEntry<T>(
    val fieldName: class_2561,
    var value: T,
    val default: T? = null,
    val tooltip: List<class_2561> = emptyList(),
    private val saver: ((T) -> Unit)? = null,
) {
    open fun save() { saver?.invoke(value) }
}

class ConfigCategory(val name: class_2561) {
    val entries = mutableListOf<AbstractConfigListEntry<*>>()

    fun addEntry(entry: AbstractConfigListEntry<*>): ConfigCategory = apply { entries += entry }
}

class ConfigBuilder private constructor() {
    private var parentScreen: class_437? = null
    /**
     * The stub's default title is the literal text "Config", where Cloth Config's builder defaults
     * to a translatable title.
     */
    private var titleText: class_2561 = class_2561.method_43470("Config")
    private var saving: Runnable? = null
    private val categories = LinkedHashMap<String, ConfigCategory>()

    fun setParentScreen(parent: class_437?): ConfigBuilder = apply { parentScreen = parent }
    fun setTitle(title: class_2561): ConfigBuilder = apply { titleText = title }
    fun setSavingRunnable(runnable: Runnable): ConfigBuilder = apply { saving = runnable }
    fun getOrCreateCategory(name: class_2561): ConfigCategory = categories.getOrPut(name.string) { ConfigCategory(name) }
    fun entryBuilder(): ConfigEntryBuilder = ConfigEntryBuilder.create()
    fun build(): class_437 = ClothConfigScreen(titleText, parentScreen, categories.values.toList(), saving)

    companion object {
        @JvmStatic fun create() = ConfigBuilder()
    }
}

/** The built screen: its categories, and [save] (every entry, then the saving runnable). */
class ClothConfigScreen(
    title: class_2561,
    val parent: class_437?,
    val categories: List<ConfigCategory>,
    private val saving: Runnable?,
) : class_437(title) {
    /**
     * Saves only when called: each entry, then the saving runnable; Cloth Config's screen draws
     * its entries and saves when its save button is pressed.
     */
    fun save() {
        categories.forEach { category -> category.entries.forEach { it.save() } }
        saving?.run()
    }
}

class ConfigEntryBuilder private constructor() {
    fun startSubCategory(name: class_2561) = SubCategoryBuilder(name)
    fun startStrField(name: class_2561, value: String) = FieldBuilder(name, value)
    fun startBooleanToggle(name: class_2561, value: Boolean) = FieldBuilder(name, value)
    fun startIntField(name: class_2561, value: Int) = FieldBuilder(name, value)
    fun startFloatField(name: class_2561, value: Float) = FieldBuilder(name, value)
    fun startDoubleField(name: class_2561, value: Double) = FieldBuilder(name, value)
    /**
     * The stub ignores type; Cloth Config uses the enum class to find the constants the selector
     * cycles through.
     */
    fun <E : Enum<*>> startEnumSelector(name: class_2561, type: Class<E>, value: E) = FieldBuilder(name, value)
    fun startColorField(name: class_2561, value: Int) = FieldBuilder(name, value)

    companion object {
        @JvmStatic fun create() = ConfigEntryBuilder()
    }
}
