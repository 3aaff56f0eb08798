@file:JvmName("TextKt")

package com.dormeria.client.framework.text

import com.wynntils.core.text.PartStyle
import com.wynntils.core.text.StyledTextPart
import java.util.regex.Matcher
import kotlin.reflect.KProperty

/**
 * The mod's chat prefix; callers copy its parts before building, since build writes into them.
 */
val FUY_PREFIX: List<TextPart> = Text.parts {
    +"[".darkGray
    +"Fuy".gold
    +"] ".darkGray
}

fun StyledTextPart.getText(): String = getString(null, PartStyle.StyleType.NONE)

@get:JvmName("textOf")
val StyledTextPart.text: String
    get() = getText()

/**
 * Null when the group took no part in the match.
 */
operator fun Matcher.get(group: String): String? = group(group)

/**
 * Reads the named group with the property's name, as in `val territory by matcher`.
 */
operator fun Matcher.getValue(thisRef: Any?, property: KProperty<*>): String? = group(property.name)
