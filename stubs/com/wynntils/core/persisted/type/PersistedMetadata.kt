// Stand-in for Wynntils' persisted metadata record (host; plain, called members only).
package com.wynntils.core.persisted.type

import com.wynntils.core.persisted.PersistedOwner
import java.lang.reflect.Type

data class PersistedMetadata<T>(
    val owner: PersistedOwner,
    val fieldName: String,
    val valueType: Type,
    val defaultValue: T,
    val i18nKeyOverride: String,
    val allowNull: Boolean,
    val jsonName: String
)
