// Replacement for the esl library (working, called members only).
package net.ixrerex.esl.scheduling

import java.lang.reflect.InvocationTargetException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import net.ixrerex.esl.scheduling.annotations.Every
import org.apache.logging.log4j.LogManager

/** Runs scheduled work on daemon threads; a task that throws is logged and keeps its schedule. */
object Scheduler {
    private val logger = LogManager.getLogger("esl")

    internal val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(2) { task ->
        Thread(task, "esl-scheduler").apply { isDaemon = true }
    }

    internal fun guard(name: String, block: () -> Unit) = Runnable {
        try {
            block()
        } catch (e: Throwable) {
            logger.error("Scheduled task $name failed!", e)
        }
    }

    /** Runs each method of [obj] (or its superclasses) marked [Every], at its period, first after one period. */
    fun register(obj: Any) {
        generateSequence<Class<*>>(obj.javaClass) { it.superclass }.flatMap { it.declaredMethods.asSequence() }.forEach { method ->
            val every = method.getAnnotation(Every::class.java) ?: return@forEach
            val period = ((every.seconds + every.minutes * 60 + every.hours * 3600) * 1000).toLong()
            require(period > 0 && method.parameterCount == 0) { "Bad @Every on $method" }
            method.isAccessible = true
            executor.scheduleAtFixedRate(guard(method.name) {
                try {
                    method.invoke(obj)
                } catch (e: InvocationTargetException) {
                    throw e.cause ?: e
                }
            }, period, period, TimeUnit.MILLISECONDS)
        }
    }
}
