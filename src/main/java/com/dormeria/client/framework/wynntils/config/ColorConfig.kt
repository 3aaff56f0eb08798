/*
 * Adapts a colour entry from the client's config into a Wynntils option. Reads and the default are
 * both passed through the Wynntils colour type, and CustomColor is declared as the option's type.
 */
package com.dormeria.client.framework.wynntils.config

import com.dormeria.client.framework.config.Config
import com.dormeria.client.framework.config.Storage
import com.dormeria.client.framework.wynntils.esl
import com.dormeria.client.framework.wynntils.wynntils
import com.wynntils.core.persisted.PersistedOwner
import com.wynntils.utils.colors.CustomColor
import net.ixrerex.esl.color.Color
import net.ixrerex.esl.reflections.extensions.simpleString

class ColorConfig(model: Storage, entry: Config.Entry<Color>, owner: PersistedOwner) :
    LinkedConfig<Color>(model, entry, owner, CustomColor::class.java, entry.toEsl()) {

    // Round-trips through the Wynntils colour type before handing the value out
    override fun get(): Color {
        return super.get().wynntils.esl
    }
}

/**
 * Builds the default handed to the parent. An Int default goes through CustomColor.fromInt, and a
 * Color default is round-tripped. Any other value, including null, throws.
 */
private fun Config.Entry<Color>.toEsl(): Color {
    return when (val value = default) {
        is Int -> CustomColor.fromInt(value).esl
        is Color -> value.wynntils.esl
        else -> throw IllegalArgumentException("Cannot cast ${value?.javaClass?.simpleString() ?: "null"} to ${CustomColor::class.simpleString()}!")
    }
}
