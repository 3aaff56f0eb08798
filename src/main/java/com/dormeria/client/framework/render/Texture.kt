package com.dormeria.client.framework.render

/**
 * Unchecked cast that throws unless the instance is also this package's Texture.
 */
val com.wynntils.utils.render.Texture.texture: Texture
    get() = this as Texture
