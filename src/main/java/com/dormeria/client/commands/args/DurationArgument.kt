/*
 * Parses a sum of number-and-unit pairs from command input into a Duration and proposes unit names
 * while one is being typed. The argument class calls the companion helpers with spaces allowed.
 * parse adds one Duration per pair, and suggests filters the unit forms by the letters after the
 * last number.
 */
package com.dormeria.client.commands.args

import com.ixrerex.acf.core.command.CommandArgument
import com.ixrerex.acf.core.command.arguments.Argument
import com.ixrerex.acf.fabric.core.client.FabricClientBuildContext
import com.ixrerex.acf.util.CommandException
import com.mojang.brigadier.StringReader
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.suggestion.Suggestions
import com.mojang.brigadier.suggestion.SuggestionsBuilder
import net.ixrerex.esl.time.TimeUnit
import net.ixrerex.esl.time.duration.Duration
import net.ixrerex.esl.time.duration.seconds
import java.util.concurrent.CompletableFuture

class DurationArgument(
    argument: CommandArgument<*, FabricClientBuildContext>
) : Argument<Duration, FabricClientBuildContext>(
    argument
) {
    /**
     * With spaces allowed, the loop ends only at the end of input or on an error, so this argument
     * consumes the rest of the line.
     */
    override fun parse(reader: StringReader): Duration =
        parse(reader, true)

    override fun <S : Any> suggests(
        context: CommandContext<S?>,
        builder: SuggestionsBuilder
    ): CompletableFuture<Suggestions?> {
        val reader = StringReader(builder.remaining);
        // A unit replaces only the letters after the last number or space, so the typed parts
        // before it stay.
        val units = builder.createOffset(builder.start + builder.remaining.indexOfLast { it == ' ' || StringReader.isAllowedNumber(it) } + 1)
        suggests(
            reader,
            true
        ) { c -> units.suggest(c) }

        return units.buildFuture()
    }

    companion object {
        /**
         * Without spaces, a space ends the value and returns the sum so far. Each pass reads a
         * number and then the letters after it, so "2x3y" takes two passes.
         */
        fun parse(reader: StringReader, spaces: Boolean = false): Duration {
            var duration = 0.seconds

            var done = false
            while (reader.canRead() && !done) {
                while (reader.canRead() && reader.peek() == ' ') {
                    if ( !spaces ) return duration

                    reader.skip();
                }
                // Trailing spaces end the duration
                if (!reader.canRead()) break

                val builder = StringBuilder();

                // Brigadier's readDouble throws its own syntax error when no number is at the
                // cursor.
                val length = reader.readDouble();

                while (reader.canRead() && reader.peek() == ' ') {
                    if ( !spaces ) return duration

                    reader.skip();
                }

                while (reader.canRead() && reader.peek().let { c -> c != ' ' && !StringReader.isAllowedNumber(c) }) {
                    builder.append(reader.read())
                }

                // Without spaces, a space after the unit ends the duration
                if (!spaces && reader.canRead() && reader.peek() == ' ') done = true;

                // Matching is full equality, ignoring case, against each unit's plural, singular
                // and suffix forms, so the length sort matters only when two forms share the same
                // text.
                val unit = TimeUnit.entries.asSequence()
                    .flatMap {
                        sequenceOf(
                            it.plural() to it,
                            it.singular() to it,
                            it.suffix() to it
                        )
                    }
                    .sortedByDescending { it.first.length }
                    .firstOrNull { builder.toString().lowercase() == it.first.lowercase() }
                    ?.second
                    ?: throw CommandException.SyntaxError(reader, "Unknown unit!")

                duration = duration.plus(Duration(length, unit))
            }

            return duration;
        }

        /**
         * A number character clears the collected letters, and a space is skipped without clearing
         * them. Without spaces, a space stops the scan with no suggestions. Matching forms go to
         * suggest in lowercase, longest first.
         */
        inline fun suggests(
            reader: StringReader,
            spaces: Boolean = false,
            suggest: (String) -> Unit
        ) {
            val builder = StringBuilder();

            while (reader.canRead()) {
                val c = reader.read()

                if ( c == ' ' ) {
                    if ( !spaces ) return

                    continue
                }

                if ( StringReader.isAllowedNumber(c) )
                    builder.clear()
                else builder.append(c)
            }

            TimeUnit.entries.asSequence()
                .flatMap { sequenceOf(it.plural(), it.singular(), it.suffix()) }
                .sortedByDescending { it.length }
                .filter { it.contains(builder, ignoreCase = true) }
                .forEach { suggest(it.lowercase()) }
        }
    }

}
