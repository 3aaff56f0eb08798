// Replacement for Mojang's brigadier library (working, called members only).
package com.mojang.brigadier.context

/** The source, the input and the parsed argument values of one command run. */
class CommandContext<out S>(val source: S, val input: String, private val arguments: Map<String, Any?>) {
    fun <V> getArgument(name: String, clazz: Class<V>): V {
        require(name in arguments) { "No such argument '$name' exists on this command" }
        return clazz.cast(arguments[name])
    }
}
