package com.dormeria.client.commands.args.war

import com.mojang.brigadier.StringReader

object WarFilter {
    enum class Operator(val symbol: String) {
        EQUAL("="),
        NOT_EQUAL("!="),
        GREATER(">"),
        GREATER_OR_EQUAL(">="),
        LESS("<"),
        LESS_OR_EQUAL("<="),
        IS(":");

        /**
         * Whether a comparison result (value compared to the wanted one) satisfies this operator.
         */
        fun test(comparison: Int): Boolean = when (this) {
            EQUAL, IS -> comparison == 0
            NOT_EQUAL -> comparison != 0
            GREATER -> comparison > 0
            GREATER_OR_EQUAL -> comparison >= 0
            LESS -> comparison < 0
            LESS_OR_EQUAL -> comparison <= 0
        }

        companion object {
            /**
             * The operator starting with [c], which was just read. A two-char operator is preferred and
             * its second char is consumed; otherwise the reader is left where it is.
             */
            operator fun get(c: Char, reader: StringReader): Operator? {
                if (reader.canRead()) {
                    val second = reader.peek()
                    entries.firstOrNull { it.symbol.length == 2 && it.symbol[0] == c && it.symbol[1] == second }?.let {
                        reader.skip()
                        return it
                    }
                }

                return entries.firstOrNull { it.symbol.length == 1 && it.symbol[0] == c }
            }
        }
    }
}
