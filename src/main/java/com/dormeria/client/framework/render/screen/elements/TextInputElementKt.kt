@file:JvmName("TextInputElementKt")

package com.dormeria.client.framework.render.screen.elements

import com.wynntils.core.text.PartStyle
import com.wynntils.core.text.StyledTextPart
import com.wynntils.utils.colors.CommonColors
import net.minecraft.class_2583

/**
 * Selected text is black on the white selection box.
 */
internal val SELECTED_STYLE: PartStyle =
    StyledTextPart("", class_2583.field_24360.method_36139(CommonColors.BLACK.asInt()), null, null).partStyle
