/*
 * Holds one run of text with its style, packing the color into the high 32 bits of data and the
 * style flags into the low bits. The constructors fill data from a raw color, a formatting value,
 * a PartStyle or a StyledTextPart. toStyle unpacks data into a game style, and accept sends the
 * text to a sink one code point at a time with that style.
 */
package com.dormeria.client.framework.text

import com.wynntils.core.text.PartStyle
import com.wynntils.core.text.StyledTextPart

import net.minecraft.class_124
import net.minecraft.class_2558
import net.minecraft.class_2568
import net.minecraft.class_2583
import net.minecraft.class_2960
import net.minecraft.class_5224
import net.minecraft.class_5251
import net.minecraft.class_5481

data class TextPart(
   var string: String,
   var data: Long,
   var clickEvent: class_2558? = null,
   var hoverEvent: class_2568? = null,
   var font: class_2960? = null
) : class_5481 {
   /**
    * A plain part sets only the inherit flag, so data is 1 and accept still builds its style
    * through toStyle.
    */
   constructor(string: String) : this(string, 0L) {
      isInherited = true
   }

   /**
    * Shifting puts the color in the high half: for example 0xFF112233 becomes 0xFF11223300000000,
    * because the sign-extended upper bits are shifted out, and then the flag bits are set.
    */
   constructor(string: String, color: Int) : this(string,
      color.toLong() shl 32) {
      hasColor = true
      isInherited = true
   }

   /**
    * When method_532 returns null the constructor throws; otherwise 0xFF is ORed into the top byte
    * before the value goes to the Int constructor.
    */
   constructor(string: String, color: class_124)
      : this(string, color.method_532()?.or(0xFF shl 24)
         ?: throw IllegalArgumentException("${color.name} is not a color!")) {
      hasColor = true
      isInherited = true
   }

   constructor(string: String, style: PartStyle) : this(string, style.color.asInt())
      {
      hasColor = true

      // The delegated Int constructor set the inherit flag, so it is cleared here, and each style
      // flag is then copied from the PartStyle.
      isInherited = false
      isItalic = style.isItalic
      isBold = style.isBold
      isUnderline = style.isUnderlined
      isStrikethrough = style.isStrikethrough
      isObfuscated = style.isObfuscated

      clickEvent = style.clickEvent
      hoverEvent = style.hoverEvent
      font = style.font
   }

   constructor(part: StyledTextPart) : this(part.text, part.partStyle)

   // The color is kept in the upper 32 bits of data, the style flags in the lower bits
   //@formatter:off
   var color: Int
      get() = (data shr 32).toInt()
      set(color) { data = (color.toLong() shl 32) or (data and MASK); hasColor = true }
   /**
    * Having a color is a separate bit, so a color value of 0 can still be told apart from no
    * color; toStyle passes a color only when this bit is set.
    */
   var hasColor: Boolean
      get() = data and COLOR_BIT != 0L
      set(hasColor) { data = if (hasColor) { data or COLOR_BIT }
                     else { data and COLOR_BIT.inv() } }
   /**
    * Each flag setter from here on sets or clears only its own bit and leaves the other bits,
    * including the color half, unchanged.
    */
   var isInherited: Boolean
      get() = data and INHERIT_BIT != 0L
      set(inherited) { data = if (inherited) { data or INHERIT_BIT }
                     else { data and INHERIT_BIT.inv() } }
   var isObfuscated: Boolean
      get() = data and OBFUSCATED_BIT != 0L
      set(obfuscated) { data = if (obfuscated) { data or OBFUSCATED_BIT }
                      else { data and OBFUSCATED_BIT.inv() } }
   var isBold: Boolean
      get() = data and BOLD_BIT != 0L
      set(bold) { data = if (bold) { data or BOLD_BIT }
                else { data and BOLD_BIT.inv() } }
   var isStrikethrough: Boolean
      get() = data and STRIKETHROUGH_BIT != 0L
      set(strikethrough) { data = if (strikethrough) { data or STRIKETHROUGH_BIT }
                         else { data and STRIKETHROUGH_BIT.inv() } }
   var isUnderline: Boolean
      get() = data and UNDERLINE_BIT != 0L
      set(underline) { data = if (underline) { data or UNDERLINE_BIT }
                     else { data and UNDERLINE_BIT.inv() } }
   var isItalic: Boolean
      get() = data and ITALIC_BIT != 0L
      set(italic) { data = if (italic) { data or ITALIC_BIT }
                  else { data and ITALIC_BIT.inv() } }
   //@formatter:on

   fun toStyle(): class_2583 =
      class_2583(
         if (hasColor) class_5251.method_27717(color) else null, isBold, isItalic, isUnderline, isStrikethrough,
         isObfuscated, clickEvent, hoverEvent, null, font
      )

   /**
    * Walks the UTF-16 string and passes each code point to the sink with its char index; if the
    * sink returns false the walk stops and false is returned.
    */
   override fun accept(sink: class_5224): Boolean {
      // Data of 0 means no color and no flags, so the shared field_24360 style is used instead of
      // building one.
      val style = if (data != 0L) this.toStyle() else class_2583.field_24360
      var i = 0
      while (i < string.length) {
         val c0 = string[i]

         // A surrogate pair is sent as one code point at the high surrogate's index, and the extra
         // ++i skips the low half; for "a😀", index 0 and then index 1 are sent, and the next char
         // checked is at index 3.
         if (Character.isHighSurrogate(c0)) {
            // A high surrogate that is last in the string, or that no low surrogate follows, is
            // dropped without being sent.
            if (i + 1 < string.length) {
               val c1 = string[i + 1]
               if (Character.isLowSurrogate(c1)) {
                  if (!sink.accept(i, style, Character.toCodePoint(c0, c1))) {
                     return false
                  }

                  ++i
               }
            }
         }
         else if (!Character.isLowSurrogate(c0)) {
            if (!sink.accept(i, style, c0.code)) {
               return false
            }
         }

         ++i
      }

      return true
   }
}
