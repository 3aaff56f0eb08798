/*
 * Bit positions for the flags packed into TextPart.data, plus MASK, which keeps the low 32 bits
 * when the color changes.
 */
@file:JvmName("TextPartKt")

package com.dormeria.client.framework.text

const val INHERIT_BIT = 1L shl 0
const val OBFUSCATED_BIT = 1L shl 1
const val BOLD_BIT = 1L shl 2
const val STRIKETHROUGH_BIT = 1L shl 3
const val UNDERLINE_BIT = 1L shl 4
const val ITALIC_BIT = 1L shl 5
const val COLOR_BIT = 1L shl 6
const val MASK = -1L ushr 32
