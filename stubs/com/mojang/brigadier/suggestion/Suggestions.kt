// Replacement for Mojang's brigadier library (working, called members only).
package com.mojang.brigadier.suggestion

import java.util.concurrent.CompletableFuture

/** Completion texts, each replacing the input from [start] to its end. */
class Suggestions(val start: Int, val list: List<String>)

class SuggestionsBuilder(val input: String, val start: Int) {
    val remaining: String = input.substring(start)
    private val list = ArrayList<String>()

    fun createOffset(start: Int) = SuggestionsBuilder(input, start)
    fun suggest(text: String) = apply { list += text }
    fun build() = Suggestions(start, list.toList())
    fun buildFuture(): CompletableFuture<Suggestions?> = CompletableFuture.completedFuture(build())
}
