/*
 * Holds the matching shared by the text triggers: subclasses pass incoming text to test, which
 * calls the handler on a match.
 */
package com.dormeria.client.models.content.triggers

import com.dormeria.client.models.content.Trigger
import com.wynntils.core.text.PartStyle
import com.wynntils.core.text.StyledText
import java.util.regex.Pattern

abstract class TextTrigger(private val predicate: Any, val style: PartStyle.StyleType, val handler: () -> Unit)
    : Trigger {
    protected fun test(text: StyledText) {
        // A StyledText predicate is matched by equality, a String by equalsString and a Pattern by
        // matches, the last two using style. A predicate of any other type never matches.
        if (predicate is StyledText && text == predicate ||
            predicate is String && text.equalsString(predicate, style) ||
            predicate is Pattern && text.matches(predicate, style)
        ) handler()
    }
}
