// Replacement for Mojang's brigadier library (working, called members only).
package com.mojang.brigadier

import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.exceptions.CommandSyntaxException
import com.mojang.brigadier.suggestion.Suggestions
import com.mojang.brigadier.suggestion.SuggestionsBuilder
import com.mojang.brigadier.tree.ArgumentCommandNode
import com.mojang.brigadier.tree.CommandNode
import java.util.concurrent.CompletableFuture

/** A cursor over a command line. */
class StringReader(val string: String) {
    var cursor = 0
    val totalLength get() = string.length
    val remaining: String get() = string.substring(cursor)

    fun canRead(length: Int = 1) = cursor + length <= string.length
    fun peek(offset: Int = 0) = string[cursor + offset]
    fun read() = string[cursor++]
    fun skip() { cursor++ }
    fun skipWhitespace() { while (canRead() && peek().isWhitespace()) skip() }

    /** Reads the number characters here, throwing when they are missing or no number. */
    fun readDouble(): Double {
        val start = cursor
        while (canRead() && isAllowedNumber(peek())) skip()
        val number = string.substring(start, cursor)
        if (number.isEmpty()) throw CommandSyntaxException("Expected double", string, start)
        return number.toDoubleOrNull() ?: run {
            cursor = start
            throw CommandSyntaxException("Invalid double '$number'", string, start)
        }
    }

    fun readUnquotedString(): String {
        val start = cursor
        while (canRead() && peek().let { it in '0'..'9' || it.lowercaseChar() in 'a'..'z' || it in "_-.+" }) skip()
        return string.substring(start, cursor)
    }

    /** A word, or text in single or double quotes with backslash escapes. */
    fun readString(): String {
        if (!canRead() || peek() != '"' && peek() != '\'') return readUnquotedString()
        val start = cursor
        val quote = read()
        val out = StringBuilder()
        while (canRead()) {
            val c = read()
            when {
                c == '\\' && canRead() -> out.append(read())
                c == quote -> return out.toString()
                else -> out.append(c)
            }
        }
        throw CommandSyntaxException("Unclosed quoted string", string, start)
    }

    companion object {
        @JvmStatic
        fun isAllowedNumber(c: Char) = c in '0'..'9' || c == '.' || c == '-'
    }
}

/** Parses one argument value from the reader and lists its completions. */
interface ArgumentType<T> {
    fun parse(reader: StringReader): T

    fun <S> listSuggestions(context: CommandContext<S>, builder: SuggestionsBuilder): CompletableFuture<Suggestions?> =
        builder.buildFuture()
}

fun interface Command<S> {
    fun run(context: CommandContext<S>): Int
}

/**
 * Runs and completes command lines against a tree of literal and argument nodes. Each word is
 * matched against the children of the last matched node, literals before arguments.
 */
class CommandDispatcher<S> {
    val root = CommandNode<S>("")

    private fun next(node: CommandNode<S>, reader: StringReader, values: MutableMap<String, Any?>, completing: Boolean): CommandNode<S>? {
        val start = reader.cursor
        var error: CommandSyntaxException? = null
        for (child in node.children.values.sortedBy { it is ArgumentCommandNode<*, *> }) {
            reader.cursor = start
            try {
                child.parse(reader, values)
                // A child matches when its token ends at a space, or at the end when executing.
                if (reader.canRead() && reader.peek() == ' ' || !completing && !reader.canRead()) return child
                error = CommandSyntaxException("Expected whitespace", reader.string, reader.cursor)
            } catch (e: CommandSyntaxException) {
                error = e
            }
        }
        reader.cursor = start
        if (completing) return null
        throw error ?: CommandSyntaxException("Unknown or incomplete command", reader.string, start)
    }

    fun execute(input: String, source: S): Int {
        val reader = StringReader(input)
        val values = HashMap<String, Any?>()
        var node = root
        // Below the root a word needs its separating space and at least one character after it.
        while (reader.canRead(if (node === root) 1 else 2)) {
            if (node !== root) reader.skip()
            node = next(node, reader, values, false)!!
        }
        val command = node.command
            ?: throw CommandSyntaxException("Unknown or incomplete command", input, reader.cursor)
        return command.run(CommandContext(source, input, values))
    }

    /** Completions for the word under the end of the input. */
    fun getCompletionSuggestions(input: String, source: S): CompletableFuture<Suggestions?> {
        val reader = StringReader(input)
        val values = HashMap<String, Any?>()
        var node = root
        while (true) {
            node = next(node, reader, values, true)?.also { reader.skip() } ?: break
        }
        val context = CommandContext(source, input, values)
        val futures = node.children.values.map { it.suggest(context, SuggestionsBuilder(input, reader.cursor)) }
        return CompletableFuture.allOf(*futures.toTypedArray()).thenApply {
            Suggestions(reader.cursor, futures.flatMap { it.join()?.list.orEmpty() }.distinct())
        }
    }
}
