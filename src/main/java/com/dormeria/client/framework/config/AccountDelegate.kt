package com.dormeria.client.framework.config

import kotlin.properties.ReadWriteProperty

/**
 * Wraps the lambda so it serves as the delegate's default() value.
 */
inline fun <T> Storage.account(crossinline default: () -> T): ReadWriteProperty<Storage, T> = object : AccountDelegate<T>() {
    override fun default() = default.invoke()
}
