/*
 * line draws a segment of the given width as a four-vertex strip in the
 * POSITION_COLOR_TRIANGLE_STRIP buffer, each vertex transformed by the context's pose matrix and
 * coloured through setColor. It picks one of four cases (vertical, horizontal, or either diagonal
 * direction) and swaps endpoints so that each case emits its vertices in a fixed order.
 */
package com.dormeria.client.framework.render

import com.dormeria.client.framework.render.helpers.Context
import com.wynntils.utils.render.buffered.CustomRenderType
import net.ixrerex.esl.color.Color
import net.minecraft.class_4588

fun class_4588.setColor(color: Color) : class_4588 = method_1336(
    color.red,
    color.green,
    color.blue,
    color.alpha
)

fun Context.line(
    color: Color,
    x1: Float,
    y1: Float,
    x2: Float,
    y2: Float,
    width: Float
) {
    var x1 = x1
    var y1 = y1
    var x2 = x2
    var y2 = y2

    val matrix = pose.method_23760().method_23761()
    val halfWidth = width / 2

    val buffer = buffer.getBuffer(CustomRenderType.POSITION_COLOR_TRIANGLE_STRIP)

    var tmp = 0f
    // Vertical: y is sorted and the sides are offset on x; (10,0)-(10,20) with width 4 spans x
    // from 8 to 12.
    if (x1 == x2) {
        if (y2 < y1) {
            tmp = y1
            y1 = y2
            y2 = tmp
        }

        buffer.method_22918(matrix, x1 - halfWidth, y1, 0f).setColor(color)
        buffer.method_22918(matrix, x2 - halfWidth, y2, 0f).setColor(color)
        buffer.method_22918(matrix, x1 + halfWidth, y1, 0f).setColor(color)
        buffer.method_22918(matrix, x2 + halfWidth, y2, 0f).setColor(color)
    } else if (y1 == y2) {
        if (x2 < x1) {
            tmp = x1
            x1 = x2
            x2 = tmp
        }

        buffer.method_22918(matrix, x1, y1 - halfWidth, 0f).setColor(color)
        buffer.method_22918(matrix, x1, y1 + halfWidth, 0f).setColor(color)
        buffer.method_22918(matrix, x2, y2 - halfWidth, 0f).setColor(color)
        buffer.method_22918(matrix, x2, y2 + halfWidth, 0f).setColor(color)
    } else if ((x1 < x2 && y1 < y2) || (x2 < x1 && y2 < y1)) {
        if (x2 < x1) {
            tmp = x1
            x1 = x2
            x2 = tmp

            tmp = y1
            y1 = y2
            y2 = tmp
        }

        buffer.method_22918(matrix, x1 + halfWidth, y1 - halfWidth, 0f).setColor(color)
        buffer.method_22918(matrix, x1 - halfWidth, y1 + halfWidth, 0f).setColor(color)
        buffer.method_22918(matrix, x2 + halfWidth, y2 - halfWidth, 0f).setColor(color)
        buffer.method_22918(matrix, x2 - halfWidth, y2 + halfWidth, 0f).setColor(color)
    } else {
        if (x1 < x2) {
            tmp = x1
            x1 = x2
            x2 = tmp

            tmp = y1
            y1 = y2
            y2 = tmp
        }

        buffer.method_22918(matrix, x1 + halfWidth, y1 + halfWidth, 0f).setColor(color)
        buffer.method_22918(matrix, x1 - halfWidth, y1 - halfWidth, 0f).setColor(color)
        buffer.method_22918(matrix, x2 + halfWidth, y2 + halfWidth, 0f).setColor(color)
        buffer.method_22918(matrix, x2 - halfWidth, y2 - halfWidth, 0f).setColor(color)
    }
}
