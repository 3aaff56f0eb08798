// Replacement for the esl library (working, called members only).
package net.ixrerex.esl.encoding.builtin

import net.ixrerex.esl.reflections.Annotations

/** Decodes enum constants from text. */
object EnumEncoder {
    enum class Flag { CASE_SENSITIVE }

    /**
     * The constant of [type] named by [text], with spaces and dashes read as underscores and case
     * ignored unless [Flag.CASE_SENSITIVE]: "Very Low" gives VERY_LOW. Throws for any other text.
     */
    fun decode(text: String, flags: Set<Flag>, type: Class<*>, annotations: Annotations): Any {
        val name = text.trim().replace(' ', '_').replace('-', '_')
        val ignoreCase = Flag.CASE_SENSITIVE !in flags
        return type.enumConstants?.firstOrNull { (it as Enum<*>).name.equals(name, ignoreCase) }
            ?: throw IllegalArgumentException("'$text' is not a ${type.simpleName}!")
    }
}
