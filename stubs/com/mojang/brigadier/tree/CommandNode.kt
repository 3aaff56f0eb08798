// Replacement for Mojang's brigadier library (working, called members only).
package com.mojang.brigadier.tree

import com.mojang.brigadier.ArgumentType
import com.mojang.brigadier.Command
import com.mojang.brigadier.StringReader
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.exceptions.CommandSyntaxException
import com.mojang.brigadier.suggestion.Suggestions
import com.mojang.brigadier.suggestion.SuggestionsBuilder
import java.util.concurrent.CompletableFuture

/** A node of the command tree; the plain class serves as the root. */
open class CommandNode<S>(val name: String) {
    val children = LinkedHashMap<String, CommandNode<S>>()
    var command: Command<S>? = null

    /**
     * A second child with a name already present replaces the first here, whereas brigadier's
     * addChild merges the new node's command and children into the existing child.
     */
    fun addChild(node: CommandNode<S>) {
        children[node.name] = node
    }

    /** Reads this node's token, storing argument values by name; throws when it does not match. */
    open fun parse(reader: StringReader, values: MutableMap<String, Any?>) {}

    open fun suggest(context: CommandContext<S>, builder: SuggestionsBuilder): CompletableFuture<Suggestions?> =
        builder.buildFuture()
}

class LiteralCommandNode<S>(literal: String) : CommandNode<S>(literal) {
    override fun parse(reader: StringReader, values: MutableMap<String, Any?>) {
        val end = reader.cursor + name.length
        if (!reader.remaining.startsWith(name) || end < reader.totalLength && reader.string[end] != ' ') throw CommandSyntaxException("Unknown command", reader.string, reader.cursor)
        reader.cursor = end
    }

    override fun suggest(context: CommandContext<S>, builder: SuggestionsBuilder): CompletableFuture<Suggestions?> {
        if (name.startsWith(builder.remaining, ignoreCase = true)) builder.suggest(name)
        return builder.buildFuture()
    }
}

class ArgumentCommandNode<S, T>(name: String, val type: ArgumentType<T>) : CommandNode<S>(name) {
    override fun parse(reader: StringReader, values: MutableMap<String, Any?>) {
        values[name] = type.parse(reader)
    }

    override fun suggest(context: CommandContext<S>, builder: SuggestionsBuilder) = type.listSuggestions(context, builder)
}
