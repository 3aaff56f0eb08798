// Replacement for the acf command library (working, called members only).
package com.ixrerex.acf.core.command.arguments

import com.ixrerex.acf.core.command.CommandArgument
import com.mojang.brigadier.ArgumentType
import com.mojang.brigadier.StringReader
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.suggestion.Suggestions
import com.mojang.brigadier.suggestion.SuggestionsBuilder
import java.util.concurrent.CompletableFuture

/** Parses and suggests the value of [argument]; it is the brigadier type of that argument's node. */
abstract class Argument<T, CTX>(val argument: CommandArgument<*, CTX>) : ArgumentType<T> {
    abstract override fun parse(reader: StringReader): T

    open fun <S : Any> suggests(context: CommandContext<S?>, builder: SuggestionsBuilder): CompletableFuture<Suggestions?> =
        builder.buildFuture()

    final override fun <S> listSuggestions(context: CommandContext<S>, builder: SuggestionsBuilder) =
        suggests<Any>(context, builder)
}
