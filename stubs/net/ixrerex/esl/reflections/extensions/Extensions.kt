// Replacement for the esl library (working, called members only).
package net.ixrerex.esl.reflections.extensions

import kotlin.reflect.KClass
import net.ixrerex.esl.reflections.Annotations

/** The first annotation of type [cls], or null. */
@Suppress("UNCHECKED_CAST")
operator fun <A : Annotation> Annotations.get(cls: KClass<A>): A? = firstOrNull { cls.java.isInstance(it) } as A?

/** The annotations on this class. */
val KClass<*>.tags: Annotations
    get() = Annotations(java.annotations.asList())

/** The instance of this Kotlin object or companion, else null. */
val KClass<*>.instance: Any?
    get() = runCatching { objectInstance }.getOrNull()

fun Class<*>.simpleString(): String = simpleName

fun KClass<*>.simpleString(): String = java.simpleName
