// Replacement for the esl library (working, called members only).
package net.ixrerex.esl.json

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader

/** A JSON value; a reader's document is parsed on first use, so malformed input throws there. */
class Json private constructor(read: () -> JsonElement) {
    constructor(element: JsonElement) : this({ element })
    constructor(reader: JsonReader) : this({ JsonParser.parseReader(reader) })

    val element: JsonElement by lazy(read)

    fun asString(pretty: Boolean = false): String = (if (pretty) PRETTY else PLAIN).toJson(element)

    operator fun get(key: String): Json? = (element as? JsonObject)?.get(key)?.let(::Json)

    operator fun set(key: String, value: Json) = element.asJsonObject.add(key, value.element)

    override fun equals(other: Any?) = other is Json && other.element == element
    override fun hashCode() = element.hashCode()
    override fun toString() = asString()

    /** Marker for a type that is stored as JSON. */
    interface Model

    companion object {
        private val PLAIN = GsonBuilder().serializeNulls().create()
        private val PRETTY = GsonBuilder().serializeNulls().setPrettyPrinting().create()

        operator fun invoke(text: String): Json = Json(JsonParser.parseString(text))

        fun obj(): Json = Json(JsonObject())
    }
}
