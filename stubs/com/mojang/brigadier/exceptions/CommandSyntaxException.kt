// Replacement for Mojang's brigadier library (working, called members only).
package com.mojang.brigadier.exceptions

/** A command line that does not parse; [cursor] is where in [input] it failed. */
open class CommandSyntaxException(message: String, val input: String?, val cursor: Int) : Exception(message) {
    override val message: String get() = super.message!!
}
