// Replacement for the acf command library (working, called members only).
package com.ixrerex.acf.core.command.arguments.annotations

import kotlin.reflect.KClass

/** Names the value type an [com.ixrerex.acf.core.command.arguments.Argument] class produces. */
@Target(AnnotationTarget.CLASS)
annotation class ArgumentDefinition(val type: KClass<*>)
