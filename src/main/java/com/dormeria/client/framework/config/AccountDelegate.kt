/*
 * Provides config entries whose value is stored per account instead of in a property, with
 * account(default) building one from a lambda that supplies the starting value.
 */
package com.dormeria.client.framework.config

import com.dormeria.client.framework.config.entries.HiddenEntry
import com.wynntils.utils.mc.McUtils
import java.util.UUID
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

inline fun <T> Storage.account(crossinline default: () -> T): ReadWriteProperty<Storage, T> = object : AccountDelegate<T>() {
    override fun default() = default.invoke()
}

/**
 * Keeps one value for each player account, chosen by the uuid of the player now playing.
 */
abstract class AccountDelegate<T> : Config.Entry<T>(), HiddenEntry, ReadWriteProperty<Storage, T> {
    /**
     * The account is looked up again on every get and set, so a change of account switches which
     * value is read and written.
     */
    private val values = mutableMapOf<UUID, T>()

    private val account: UUID
        get() = McUtils.mc().method_53462().id

    abstract fun default(): T

    /**
     * The default is computed and stored on the first read for each account, so later reads return
     * that same value until set replaces it.
     */
    override fun get(model: Storage): T = values.getOrPut(account) { default() }

    override fun set(model: Storage, value: T) {
        values[account] = value
    }

    override fun getValue(thisRef: Storage, property: KProperty<*>): T = get(thisRef)

    override fun setValue(thisRef: Storage, property: KProperty<*>, value: T) = set(thisRef, value)
}
