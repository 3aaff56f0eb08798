// Stand-in for Wynntils' config value (host; plain, called members only).
package com.wynntils.core.persisted.config

open class Config<T>(private var value: T) {
    open fun get(): T = value

    open fun store(value: T) {
        this.value = value
    }

    /** Called after a change made through the config screen. */
    open fun touched() {}

    fun setValue(value: T) {
        store(value)
        touched()
    }

    open fun getDisplayName(): String = ""

    open fun getDescription(): String = ""
}
