package com.dormeria.client.framework

/**
 * The sounds an extension plays, read through [Extension.sounds].
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Sounds(val value: Array<String>)

/**
 * What an extension scans, read through [Extension.scan].
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Scan(val value: Array<String>)
