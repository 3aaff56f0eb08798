package com.dormeria.client.framework.config.annotations

/**
 * Names the file a storage is saved in; `{uuid}` stands for the player's uuid.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class File(val value: String)
