/*
 * Finds every Storage singleton by reflection, turns its settings into Entry objects through a
 * factory hook on Model, stores them as JSON and builds the cloth-config screen. A storage's file
 * comes from its File annotation, with {uuid} replaced by the current account, and each storage
 * sits in that file under its simple class name, so several storages can share a file. load reads
 * values into the properties, write runs when the game stops and when the screen saves, and open
 * builds one Category for each storage.
 */
package com.dormeria.client.framework.config

import com.dormeria.client.events.MinecraftEvent
import com.dormeria.client.framework.FabricLoader
import com.dormeria.client.framework.config.annotations.File
import com.dormeria.client.framework.config.entries.HiddenEntry
import com.dormeria.client.framework.config.entries.value.ColorValue
import com.dormeria.client.framework.text.Text
import com.wynntils.utils.mc.McUtils

import java.nio.file.Path

import kotlin.io.path.createDirectories
import kotlin.io.path.exists
import kotlin.io.path.readText
import kotlin.io.path.writeText

import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1
import kotlin.reflect.KType
import kotlin.reflect.KVisibility
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaType
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry
import me.shedaniel.clothconfig2.api.ConfigBuilder
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder
import net.ixrerex.esl.color.Color
import net.ixrerex.esl.json.Json
import net.ixrerex.esl.model.Model
import net.ixrerex.esl.reflections.Reflections
import net.ixrerex.esl.reflections.extensions.instance
import net.minecraft.class_2561
import net.minecraft.class_437
import net.neoforged.bus.api.SubscribeEvent

fun Json.Companion.read(path: Path): Json? {
    // A missing file gives null, which load treats as having nothing saved.
    if (!path.exists())
        return null

    return invoke(path.readText())
}

fun Json.write(path: Path) {
    // Parent folders are created first, so the first save into a new directory does not fail.
    path.parent.createDirectories()
    path.writeText(asString(true))
}

@SubscribeEvent
private fun MinecraftEvent.Stop.on() = Config.write()

/**
 * Finds every Storage, loads and saves their settings as JSON, and builds the config screen.
 */
object Config {
    init {
        // The hook is added when Config is first used, before any entries call reads a descriptor,
        // so every property passes through entry.
        Model.factories += ::entry
    }

    private val storages: List<Storage> by lazy {
        // Types whose instance is null are dropped, leaving one object per Storage subtype; the
        // list is built on first use and then kept.
        Reflections.types.subtypesOf(Storage::class).mapNotNull { it.instance as Storage? }.toList()
    }

    private val Storage.id: String
        get() = javaClass.name.substringAfterLast('.')

    private val Storage.path: Path
        get() {
            // @File("accounts/{uuid}") gives fuy/accounts/<uuid>.json, and no annotation gives
            // fuy/config.json; the path is computed again on each access, so it follows the
            // current account.
            val name = javaClass.getAnnotation(File::class.java)?.value ?: "config"
            val uuid = McUtils.mc().method_53462().id.toString()
            return FabricLoader.configDir.resolve("fuy").resolve(name.replace("{uuid}", uuid) + ".json")
        }

    fun entries(storage: Storage): List<Entry<*>> =
        Model.descriptor(storage.javaClass).filterIsInstance<Entry<*>>()

    /**
     * Reads every storage's saved values; a missing file or value keeps the default.
     */
    fun load() {
        for (storage in storages) {
            // A storage is skipped when its file is missing or holds no object under its id.
            val json = Json.read(storage.path)?.get(storage.id) ?: continue
            for (entry in entries(storage)) {
                @Suppress("UNCHECKED_CAST")
                (entry as Entry<Any?>).set(storage, Model.parse(json[entry.key] ?: continue, entry.type.type.javaType))
            }
        }
    }

    /**
     * Saves every storage, each file holding the storages that name it.
     */
    fun write() {
        // Storages that share a path are written together, so one storage's file does not
        // overwrite another's.
        for ((path, group) in storages.groupBy { it.path }) {
            val json = Json.obj()
            for (storage in group) {
                val values = Json.obj()
                // Entries are read through get, so an account entry saves the current account's
                // value.
                entries(storage).forEach { values[it.key] = Model.export(it.get(storage)) }
                json[storage.id] = values
            }
            json.write(path)
        }
    }

    /**
     * One category for each storage that has entries to show; saving writes the files.
     */
    fun open(parent: class_437?): ConfigBuilder {
        val builder = ConfigBuilder.create()
            .setParentScreen(parent)
            .setTitle(Text.component("Fuy"))
            .setSavingRunnable(::write)

        for (storage in storages) {
            val category = Category(nameOf(storage.id))
            // Hidden entries are filtered here and again in Category.build.
            entries(storage).filterNot { it is HiddenEntry }.forEach { category.add(storage to it) }
            // A storage with no visible entries gets no category.
            if (category.isNotEmpty())
                category.build(builder)
        }

        return builder
    }

    /**
     * "backgroundColor" gives "Background Color", "Feature\$Overlay" gives "Feature Overlay".
     */
    fun nameOf(name: String): String =
        name.replace('$', ' ').replace(Regex("(?<=[a-z0-9])(?=[A-Z])"), " ").replaceFirstChar { it.uppercase() }

    /**
     * Plain public settings become entries, colours ColorValues; delegates that are entries bind
     * themselves.
     */
    private fun entry(property: KProperty1<Any, Any?>, delegate: Any?): Any? {
        // A delegate that is an Entry is used as it is; any other delegate, a read-only property
        // or a non-public setter gives no entry; a Color property becomes a ColorValue.
        val entry = when {
            delegate is Entry<*> -> delegate
            delegate != null || property !is KMutableProperty1 || property.setter.visibility != KVisibility.PUBLIC -> return null
            property.returnType.classifier == Color::class -> ColorValue()
            else -> Entry<Any?>()
        }
        @Suppress("UNCHECKED_CAST")
        return (entry as Entry<Any?>).also { it.bind(property, delegate == null) }
    }

    /**
     * The declared type of an entry's property.
     */
    class Type(val type: KType) {
        val isNullable: Boolean
            get() = type.isMarkedNullable
    }

    /**
     * One setting of a storage, read and written through its property.
     */
    open class Entry<T> {
        /**
         * Set by bind; key, type, title, get and set throw if it is read before binding.
         */
        lateinit var element: KProperty1<Any, T>
            private set
        var default: Any? = null
            private set
        /**
         * A null section puts the entry straight into its category instead of a subcategory.
         */
        var section: String? = null
        val tooltip: List<class_2561>? = null

        val key: String
            get() = element.name
        val type: Type
            get() = Type(element.returnType)
        val title: class_2561
            get() = Text.component(nameOf(key))

        @Suppress("UNCHECKED_CAST")
        internal fun bind(property: KProperty1<Any, Any?>, plain: Boolean) {
            element = property as KProperty1<Any, T>
            property.isAccessible = true
            if (plain)
                // The receiver parameter's class is the storage object, so the default is the
                // property's value when it is bound; a class with no object instance gives null.
                default = (property.parameters[0].type.classifier as KClass<*>).objectInstance?.let { property.get(it) }
        }

        open fun get(model: Storage): T = element.get(model)

        @Suppress("UNCHECKED_CAST")
        open fun set(model: Storage, value: T) = (element as KMutableProperty1<Any, T>).set(model, value)

        /**
         * A field for the value's type; the screen's save hands the edited value back.
         */
        @Suppress("UNCHECKED_CAST")
        open fun open(storage: Storage, builder: ConfigEntryBuilder): AbstractConfigListEntry<*> {
            val save = { it: Any? -> set(storage, it as T) }
            // The field kind follows the current value's runtime class: an Int value gets an int
            // field, and any other type falls back to a text field showing toString().
            return when (val value = get(storage)) {
                is Boolean -> builder.startBooleanToggle(title, value).setDefaultValue(default as Boolean).setSaveConsumer(save).build()
                is Int -> builder.startIntField(title, value).setDefaultValue(default as Int).setSaveConsumer(save).build()
                is Float -> builder.startFloatField(title, value).setDefaultValue(default as Float).setSaveConsumer(save).build()
                is Double -> builder.startDoubleField(title, value).setDefaultValue(default as Double).setSaveConsumer(save).build()
                is Enum<*> -> builder.startEnumSelector(title, value.javaClass as Class<Enum<*>>, value).setDefaultValue(default as Enum<*>).setSaveConsumer(save).build()
                else -> builder.startStrField(title, value.toString()).setDefaultValue(default.toString()).setSaveConsumer(save).build()
            }
        }
    }
}
