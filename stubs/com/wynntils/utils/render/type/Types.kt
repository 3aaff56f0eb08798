// Stand-in for Wynntils' render option enums (host; plain).
package com.wynntils.utils.render.type

enum class HorizontalAlignment { LEFT, CENTER, RIGHT }

enum class VerticalAlignment { TOP, MIDDLE, BOTTOM }

enum class TextShadow { NONE, NORMAL, OUTLINE }
