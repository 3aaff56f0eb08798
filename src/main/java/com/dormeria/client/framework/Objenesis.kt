package com.dormeria.client.framework

import org.objenesis.ObjenesisStd

object Objenesis : IObjenesis by ObjenesisStd() {
    /**
     * Builds a T without running any of its constructors.
     */
    inline operator fun <reified T> invoke(): T = newInstance(T::class.java)
}
