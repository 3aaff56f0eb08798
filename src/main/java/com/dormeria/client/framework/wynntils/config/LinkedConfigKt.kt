/*
 * Registers a storage object's config entries on a Wynntils configurable, skipping hidden entries.
 * Colour values get ColorConfig and every other entry gets the generic LinkedConfig.
 */
@file:JvmName("LinkedConfigKt")

package com.dormeria.client.framework.wynntils.config

import com.dormeria.client.framework.config.Config
import com.dormeria.client.framework.config.Storage
import com.dormeria.client.framework.config.entries.HiddenEntry
import com.dormeria.client.framework.config.entries.value.ColorValue
import com.wynntils.core.consumers.features.AbstractConfigurable
import net.ixrerex.esl.color.Color
import net.ixrerex.esl.model.Model

fun Storage.linkTo(configurable: AbstractConfigurable) {
    configurable.addConfigOptions(
        Model.descriptor(this::class.java).asSequence()
            .filter { it is Config.Entry<*> }
            .filterNot { it is HiddenEntry }
            .map {
                // Colour entries need CustomColor as the declared type, so they use the dedicated
                // subclass.
                if (it is ColorValue)
                    ColorConfig(this, it, configurable)
                else
                    LinkedConfig(this, it as Config.Entry<Any?>, configurable)
            }
            .toList()
    );
}

/**
 * For an object that is both the storage and the configurable, it links to itself.
 */
fun <T> T.link() where T: Storage, T: AbstractConfigurable {
    linkTo(this);
}
