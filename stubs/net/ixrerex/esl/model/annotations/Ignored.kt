// Replacement for the esl library (working, called members only).
package net.ixrerex.esl.model.annotations

/** A property that Model neither stores nor describes. */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Ignored
