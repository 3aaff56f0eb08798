/*
 * Keeps a colour setting as a library `Color` and edits it in a Cloth Config colour field, which
 * works on packed ints.
 */
package com.dormeria.client.framework.config.entries.value

import com.dormeria.client.framework.config.Config
import com.dormeria.client.framework.config.Storage
import com.dormeria.client.framework.wynntils.esl
import com.dormeria.client.framework.wynntils.wynntils
import com.wynntils.utils.colors.CustomColor
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder
import net.ixrerex.esl.color.Color

/**
 * A colour setting, edited as an ARGB colour field.
 */
class ColorValue : Config.Entry<Color>() {
    /**
     * The current value and the default are both turned into ints through the Wynntils colour. On
     * save, the int is turned back into a Wynntils colour and then into a `Color` before it is
     * stored.
     */
    override fun open(storage: Storage, builder: ConfigEntryBuilder): AbstractConfigListEntry<*> =
        builder.startColorField(title, get(storage).wynntils.asInt())
            .setDefaultValue((default as Color).wynntils.asInt())
            .setSaveConsumer { set(storage, CustomColor.fromInt(it).esl) }
            .build()
}
