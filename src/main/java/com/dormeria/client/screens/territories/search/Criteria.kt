/*
 * Defines territory filters as predicates on TerritoryData and finds their parsers by reflection.
 * Each Builder names a filter, lists the operators it accepts and parses its argument from a
 * brigadier reader. Provider groups builders, and its companion serves as a lookup from every
 * lowercased builder name to its builder.
 */
package com.dormeria.client.screens.territories.search

import com.dormeria.client.commands.args.war.WarFilter
import com.dormeria.client.models.territories.eco.TerritoryData
import com.mojang.brigadier.StringReader
import net.ixrerex.esl.reflections.Reflections
import net.ixrerex.esl.reflections.extensions.instance
import java.util.function.Predicate

fun interface Criteria : Predicate<TerritoryData> {
    interface Builder {
        val names: Array<String>

        val operators: Array<WarFilter.Operator>

        val suggestions: Array<String>

        fun parse(reader: StringReader, operator: WarFilter.Operator): Criteria


        companion object : Provider {
            /**
             * Built once from every Builder subtype found by reflection whose instance is not
             * null.
             */
            private val builders: List<Builder> = Reflections.types.subtypesOf(Builder::class)
                .map { c -> c.instance as Builder? }
                .filterNotNull()
                .toList()

            override fun iterator(): Iterator<Builder> {
                return builders.iterator()
            }
        }
    }

    interface Provider : Iterable<Builder> {
        /**
         * If two builders share a lowercased name, toMap keeps the later one; builders lists each
         * builder once even when it has several names.
         */
        companion object : Map<String, Builder> by providers() {
            val builders: List<Builder> = values.asSequence().distinct().toList()
        }
    }
}
