// Replacement for the esl library (working, called members only).
package net.ixrerex.esl.model

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.lang.reflect.Modifier
import java.lang.reflect.Type
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KFunction
import kotlin.reflect.KParameter
import kotlin.reflect.KProperty1
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.findAnnotation
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaType
import net.ixrerex.esl.json.Json
import net.ixrerex.esl.model.annotations.Ignored
import net.ixrerex.esl.time.duration.Duration
import net.ixrerex.esl.time.duration.ms

/**
 * Converts values to and from JSON: fields by name, dates and durations as milliseconds, UUIDs as
 * strings, enums by name. Transient, [Ignored] and delegate fields are skipped. Kotlin classes are
 * built through their primary constructor, Kotlin objects are filled in place.
 */
object Model {
    /** Turn a property (and its delegate, for objects) into a descriptor entry; null passes. */
    val factories: MutableList<(KProperty1<Any, Any?>, Any?) -> Any?> = CopyOnWriteArrayList()

    private val descriptors = ConcurrentHashMap<Class<*>, List<Any>>()
    private val ignored = ConcurrentHashMap<Pair<Class<*>, String>, Boolean>()

    @PublishedApi
    internal val gson: Gson = GsonBuilder()
        .serializeNulls()
        .setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes) = isIgnored(f.declaringClass, f.name)
            override fun shouldSkipClass(clazz: Class<*>) = false
        })
        // Registered first so that the adapters below take precedence over it
        .registerTypeAdapterFactory(KotlinAdapters)
        .registerTypeAdapter(Json::class.java, JsonSerializer<Json> { src, _, _ -> src.element })
        .registerTypeAdapter(Json::class.java, JsonDeserializer { e, _, _ -> Json(e) })
        .registerTypeAdapter(Date::class.java, JsonSerializer<Date> { src, _, _ -> JsonPrimitive(src.time) })
        .registerTypeAdapter(Date::class.java, JsonDeserializer { e, _, _ -> Date(e.asLong) })
        .registerTypeAdapter(Duration::class.java, JsonSerializer<Duration> { src, _, _ -> JsonPrimitive(src.toMillis()) })
        .registerTypeAdapter(Duration::class.java, JsonDeserializer { e, _, _ -> e.asLong.ms })
        .create()

    fun export(value: Any?): Json = Json(gson.toJsonTree(value))

    /** Throws when [json] does not fit [type]. */
    fun parse(json: Json, type: Type): Any? = gson.fromJson(json.element, TypeToken.get(type))

    inline fun <reified T> parse(json: Json): T = parse(json, object : TypeToken<T>() {}.type) as T

    /**
     * The declared properties of [cls] in field order, without [Ignored] ones, each mapped by the
     * first factory that gives non-null, else itself.
     */
    @Suppress("UNCHECKED_CAST")
    fun descriptor(cls: Class<*>): List<Any> = descriptors.getOrPut(cls) {
        val fields = cls.declaredFields.map { it.name }
        val instance = runCatching { cls.kotlin.objectInstance }.getOrNull()
        cls.kotlin.declaredMemberProperties
            .filter { it.findAnnotation<Ignored>() == null && it.javaField?.isAnnotationPresent(Ignored::class.java) != true }
            .sortedBy { p -> listOf(p.name, p.name + "\$delegate").map(fields::indexOf).firstOrNull { it >= 0 } ?: Int.MAX_VALUE }
            .map { p ->
                p.isAccessible = true
                val delegate = instance?.let { (p as KProperty1<Any, Any?>).getDelegate(it) }
                factories.firstNotNullOfOrNull { it(p as KProperty1<Any, Any?>, delegate) } ?: p
            }
    }

    internal fun isIgnored(cls: Class<*>, name: String): Boolean = name.endsWith("\$delegate") || ignored.getOrPut(cls to name) {
        runCatching { cls.getDeclaredField(name).isAnnotationPresent(Ignored::class.java) }.getOrDefault(false) ||
            cls.isAnnotationPresent(Metadata::class.java) && runCatching {
                cls.kotlin.declaredMemberProperties.any { it.name == name && it.findAnnotation<Ignored>() != null }
            }.getOrDefault(false)
    }

    /** Reads Kotlin classes through their primary constructor; reads and writes objects' state in place. */
    private object KotlinAdapters : TypeAdapterFactory {
        override fun <T> create(gson: Gson, token: TypeToken<T>): TypeAdapter<T>? {
            val cls = token.rawType
            if (!cls.isAnnotationPresent(Metadata::class.java) || cls.isInterface || Modifier.isAbstract(cls.modifiers) ||
                Enum::class.java.isAssignableFrom(cls) || Collection::class.java.isAssignableFrom(cls) || Map::class.java.isAssignableFrom(cls))
                return null
            val instance = runCatching { cls.kotlin.objectInstance }.getOrNull()
            val constructor = if (instance != null) null else runCatching { cls.kotlin.primaryConstructor }.getOrNull() ?: return null
            constructor?.isAccessible = true
            val skip = constructor?.parameters?.map { it.name }.orEmpty()
            val delegate = gson.getDelegateAdapter(this, token)
            // An object's properties live in static fields: of its class, or of the outer class for a companion
            val holder = if (instance != null && cls.kotlin.isCompanion) cls.enclosingClass else cls
            val fields = (holder.declaredFields.filter { Modifier.isStatic(it.modifiers) && it.type != cls && instance != null } +
                generateSequence<Class<*>>(cls) { it.superclass }.takeWhile { it != Any::class.java }
                    .flatMap { it.declaredFields.asSequence() }.filter { !Modifier.isStatic(it.modifiers) && it.name !in skip })
                .filter { !Modifier.isTransient(it.modifiers) && !it.isSynthetic && !isIgnored(if (Modifier.isStatic(it.modifiers)) cls else it.declaringClass, it.name) }
                .onEach { it.isAccessible = true }

            return object : TypeAdapter<T>() {
                override fun write(out: JsonWriter, value: T) {
                    if (instance == null)
                        return delegate.write(out, value)
                    val obj = JsonObject()
                    fields.forEach { obj.add(it.name, gson.toJsonTree(it.get(value), it.genericType)) }
                    gson.toJson(obj, out)
                }

                @Suppress("UNCHECKED_CAST")
                override fun read(reader: JsonReader): T {
                    val obj = JsonParser.parseReader(reader).asJsonObject
                    val value = instance ?: construct(gson, constructor!!, obj)
                    for (f in fields) {
                        // An object's vals are static final and cannot be set
                        if (Modifier.isStatic(f.modifiers) && Modifier.isFinal(f.modifiers))
                            continue
                        f.set(value, gson.fromJson(obj.get(f.name) ?: continue, f.genericType))
                    }
                    return value as T
                }
            }.nullSafe()
        }

        private fun construct(gson: Gson, constructor: KFunction<*>, obj: JsonObject): Any {
            val args = HashMap<KParameter, Any?>()
            for (p in constructor.parameters) {
                val e: JsonElement? = obj.get(p.name)?.takeUnless { it.isJsonNull }
                when {
                    e != null -> args[p] = gson.fromJson(e, p.type.javaType)
                    p.isOptional -> {}
                    p.type.isMarkedNullable -> args[p] = null
                    else -> throw JsonParseException("Missing '${p.name}' for ${constructor.returnType}")
                }
            }
            return constructor.callBy(args)!!
        }
    }
}
