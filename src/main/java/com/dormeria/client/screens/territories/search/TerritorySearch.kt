/*
 * Turns the text typed into a territory search box into free-text words and parsed criteria, then
 * filters territories with them. process rebuilds both from scratch on every call and echoes each
 * token coloured by whether it parsed. Plain words are joined into the search string. A token
 * holding an operator becomes a Criteria from the builder its name selects. test passes a
 * territory only when every criterion holds and, if any words were typed, its name matches them.
 */
package com.dormeria.client.screens.territories.search

import com.dormeria.client.commands.args.war.WarFilter
import com.dormeria.client.framework.render.screen.elements.TextInputElement
import com.dormeria.client.framework.text.SizedString
import com.dormeria.client.framework.text.Text
import com.dormeria.client.models.territories.TerritoryModel
import com.dormeria.client.models.territories.eco.TerritoryData
import com.mojang.brigadier.StringReader
import com.wynntils.core.text.StyledText
import java.util.function.Predicate

object TerritorySearch : TextInputElement.Preprocessor, Predicate<TerritoryData> {
    private var search: String = ""
    private val criteria: MutableList<Criteria> = mutableListOf()
    var input: SizedString = SizedString.EMPTY; private set

    /**
     * With no criteria and an empty search, every territory passes.
     */
    override fun test(t: TerritoryData): Boolean {
        if (criteria.isNotEmpty() && !criteria.all { it.test(t) })
            return false

        return search.isEmpty() || TerritoryModel.matches(t.name, search)
    }

    override fun TextInputElement.process(input: SizedString): StyledText {
        return Text {
            search = ""
            criteria.clear()

            val reader = StringReader(input.toString())
            while (reader.canRead()) {
                var hit = false
                val builder = StringBuilder()

                while (true) {
                    // A word ends at a space or at the end of the input
                    if (!reader.canRead() || hit) {
                        val word = builder.toString()
                        if (word.isNotEmpty()) {
                            search +=  ((if (search.isNotEmpty()) " " else "") + word)
                            +word.white
                        }
                        if (hit)
                            +" "
                        break
                    }

                    val c = reader.read()
                    if (c == ' ') {
                        hit = true
                        continue
                    }

                    // A character for which no operator is found belongs to the current name or
                    // word.
                    val op = WarFilter.Operator[c, reader]
                    if (op == null) {
                        builder.append(c)
                        continue
                    }

                    // A leading '^' negates the criterion
                    var name = builder.toString()
                    // A lone "^" is not a negation; it is looked up as the name itself.
                    val not = name.isNotEmpty() && name[0] == '^' && name.length > 1
                    if (not)
                        name = name.substring(1)

                    val criteriaBuilder = Criteria.Provider[name.lowercase()]
                    val argumentStart = reader.cursor
                    // With an unknown name or an operator the builder does not accept, readString
                    // consumes the argument. The name, operator and argument are shown in red and
                    // no criterion is added.
                    if (criteriaBuilder == null || (op !in criteriaBuilder.operators)) {
                        if (not)
                            +"^".red

                        +name.red
                        +op.symbol.red
                        +reader.readString().red
                        break
                    }

                    // If parse throws, the criterion is dropped and only the text it consumed
                    // before failing is shown, in red.
                    try {
                        criteria += criteriaBuilder
                            .parse(reader, op)
                            .let { if (not) Criteria { t -> !it.test(t) }
                            else it }

                        if (not)
                            +"^".gold

                        +name.aqua
                        +op.symbol.yellow
                        +reader.string.substring(argumentStart, reader.cursor).lightPurple
                    } catch (ignored: Exception) {
                        if (not)
                            +"^".red

                        +name.red
                        +op.symbol.red
                        +reader.string.substring(argumentStart, reader.cursor).red
                    }

                    // A criterion ends the token; the outer loop starts the next token at the
                    // reader's cursor.
                    break
                }
            }

            TerritorySearch.input = input
        }
    }

    fun reset() {
        search = ""
        criteria.clear()
        input = SizedString.EMPTY
    }


}
