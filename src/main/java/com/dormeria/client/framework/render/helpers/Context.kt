package com.dormeria.client.framework.render.helpers

import net.minecraft.class_4587
import net.minecraft.class_4597

/**
 * What every draw needs: the pose to transform with and the buffers to draw into.
 */
interface Context {
    val pose: class_4587
    val buffer: class_4597.class_4598
}
