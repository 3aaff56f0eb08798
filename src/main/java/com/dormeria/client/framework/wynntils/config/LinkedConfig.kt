/*
 * Bridges an entry of the client's own config storage to a Wynntils Config. Reads and stores go
 * straight to the storage object, and each change is saved through the client's config.
 */
package com.dormeria.client.framework.wynntils.config

import com.dormeria.client.framework.config.Storage
import com.wynntils.core.persisted.PersistedOwner
import com.wynntils.core.persisted.config.Config
import com.wynntils.core.persisted.type.PersistedMetadata
import java.lang.reflect.Type
import kotlin.reflect.jvm.javaField

@Suppress("UNCHECKED_CAST")
open class LinkedConfig<T>(
    val model: Storage,
    val entry: com.dormeria.client.framework.config.Config.Entry<T>,
    owner: PersistedOwner,
    type: Type = entry.element.javaField!!.genericType, default: T = entry.default as T
) : Config<T>(entry.get(model)) {
    /**
     * Describes the option to Wynntils. The type defaults to the generic type of the backing
     * field, and the !! throws if the entry has no Java field. The description slot is passed
     * empty.
     */
    val metadata: PersistedMetadata<T> = PersistedMetadata<T>(
        owner, entry.element.name, type, default, "", entry.type.isNullable, entry.key
    )

    override fun touched() {
        // Each change is persisted through the client's Config.write.
        com.dormeria.client.framework.config.Config.write()
    }

    override fun get(): T {
        return entry.get(model)
    }

    override fun store(value: T) {
        entry.set(model, value)
    }

    override fun getDisplayName(): String =
        entry.title.string

    /**
     * Tooltip lines are joined with newlines, and a null tooltip yields the fallback text.
     */
    override fun getDescription(): String =
        entry.tooltip?.joinToString("\n") { it.string } ?: "No Description"

}
