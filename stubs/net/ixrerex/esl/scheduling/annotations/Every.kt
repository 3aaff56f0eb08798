// Replacement for the esl library (working, called members only).
package net.ixrerex.esl.scheduling.annotations

/** Marks a no-argument method that Scheduler.register runs periodically; the period is the sum of the parts. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Every(val seconds: Double = 0.0, val minutes: Double = 0.0, val hours: Double = 0.0)
