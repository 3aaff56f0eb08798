/*
 * Annotation pairing a horizontal and vertical alignment, used as Define's align value.
 */
package com.dormeria.client.framework.features

import com.wynntils.utils.render.type.HorizontalAlignment
import com.wynntils.utils.render.type.VerticalAlignment

annotation class Align(val horizontal: HorizontalAlignment, val vertical: VerticalAlignment)
