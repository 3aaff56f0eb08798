// Replacement for the acf command library (working, called members only).
package com.ixrerex.acf.core.command

import com.ixrerex.acf.core.command.arguments.Argument
import com.mojang.brigadier.context.CommandContext

/** A declared command argument: its name and the [Argument] that parses and suggests it. */
class CommandArgument<T, CTX>(val name: String, factory: (CommandArgument<T, CTX>) -> Argument<T, CTX>) {
    val argument = factory(this)

    /** This argument's parsed value in a run of its command. */
    @Suppress("UNCHECKED_CAST")
    operator fun get(context: CommandContext<*>): T = context.getArgument(name, Any::class.java) as T
}
