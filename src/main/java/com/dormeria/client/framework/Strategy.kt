/*
 * Strategies fill a table from character codes to replacement characters; each call writes only
 * the keys it targets, so later strategies override earlier ones on the same key.
 */
package com.dormeria.client.framework

fun interface Strategy {
    fun apply(chars: MutableMap<Int, Char>)

    companion object {
        fun mapped(c: Char, to: Char): Strategy = Strategy {
            it[to.code] = c
        }

        fun mapped(i: Int, to: Char): Strategy = Strategy {
            it[to.code] = i.toChar()
        }

        // With ignoreCase both case forms of each character map to the shifted original, so
        // offset('a'..'b', 1, true) maps 'A' and 'a' to 'b', and 'B' and 'b' to 'c'.
        fun offset(chars: CharRange, offset: Int, ignoreCase: Boolean = false): Strategy = Strategy {
            for (c in chars)
                if (ignoreCase) {
                    it[c.uppercaseChar().code] = (c + offset)
                    it[c.lowercaseChar().code] = (c + offset)
                } else
                    it[c.code] = (c + offset)
        }
    }
}
