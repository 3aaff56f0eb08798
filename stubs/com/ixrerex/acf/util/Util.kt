// Replacement for the acf command library (working, called members only).
package com.ixrerex.acf.util

import com.mojang.brigadier.StringReader
import com.mojang.brigadier.exceptions.CommandSyntaxException
import com.mojang.brigadier.suggestion.Suggestions
import com.mojang.brigadier.suggestion.SuggestionsBuilder
import java.util.concurrent.CompletableFuture
import java.util.stream.Stream

object Arguments {
    /** Suggests the entries that start with the builder's remaining text, ignoring case. */
    fun suggest(stream: Stream<String>, builder: SuggestionsBuilder): CompletableFuture<Suggestions?> {
        stream.filter { it.startsWith(builder.remaining, ignoreCase = true) }.forEach { builder.suggest(it) }
        return builder.buildFuture()
    }
}

/** A command failure shown to the player as a red line with its message. */
open class CommandException(message: String, input: String?, cursor: Int) : CommandSyntaxException(message, input, cursor) {
    class SyntaxError(reader: StringReader, message: String) : CommandException(message, reader.string, reader.cursor)
}
