@file:JvmName("ObjenesisKt")

package com.dormeria.client.framework

/**
 * Alias lets the object above reuse the interface's simple name.
 */
typealias IObjenesis = org.objenesis.Objenesis
