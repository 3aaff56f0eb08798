package com.dormeria.client.buster

/**
 * Marks a `Socket.on(packet)` function that BusterService calls for each packet of that type.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Listener
