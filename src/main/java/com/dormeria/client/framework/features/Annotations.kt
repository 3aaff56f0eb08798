package com.dormeria.client.framework.features

import kotlin.reflect.KClass

/**
 * Define defaults this to 100 by 100 when omitted.
 */
annotation class Size(val height: Float, val width: Float)

/**
 * The overlay objects a feature brings; they are registered with it.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Overlays(vararg val value: KClass<out AbstractOverlay>)

/**
 * The Wynntils features or overlays that this one stands in for; they are disabled.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Replaces(vararg val value: KClass<*>)
