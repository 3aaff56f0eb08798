/*
 * Treats the rest of the command line as one guild string and offers guild names and tags as
 * completions, read from GuildList each time suggestions are asked for.
 */
package com.dormeria.client.commands.args

import com.dormeria.client.buster.GuildList
import com.ixrerex.acf.core.command.CommandArgument
import com.ixrerex.acf.core.command.arguments.Argument
import com.ixrerex.acf.core.command.arguments.annotations.ArgumentDefinition
import com.ixrerex.acf.fabric.core.client.FabricClientBuildContext
import com.ixrerex.acf.util.Arguments
import com.mojang.brigadier.StringReader
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.suggestion.Suggestions
import com.mojang.brigadier.suggestion.SuggestionsBuilder
import java.util.concurrent.CompletableFuture
import java.util.stream.Stream

@ArgumentDefinition(String::class)
class GuildArgument(
    argument: CommandArgument<*, FabricClientBuildContext>
) : Argument<String, FabricClientBuildContext>(
    argument
) {
    /**
     * Takes all remaining text, spaces included, and moves the cursor to the end, so no argument
     * can follow this one.
     */
    override fun parse(reader: StringReader): String {
        val result = reader.remaining;

        reader.cursor = reader.totalLength

        return result
    }

    /**
     * Each guild adds two candidates, its name and its tag, both trimmed.
     */
    override fun <S : Any> suggests(
        context: CommandContext<S?>,
        builder: SuggestionsBuilder
    ): CompletableFuture<Suggestions?> =
        Arguments.suggest(
            GuildList.stream().flatMap { guild ->
               Stream.of(
                   guild.name.trim(),
                   guild.tag.trim()
               )
            },
            builder
        )
}
