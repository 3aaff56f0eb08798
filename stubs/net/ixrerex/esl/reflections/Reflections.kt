// Replacement for the esl library (working, called members only).
package net.ixrerex.esl.reflections

import java.lang.reflect.Modifier
import java.net.URI
import java.nio.file.Files
import java.nio.file.Paths
import java.util.concurrent.ConcurrentHashMap
import java.util.jar.JarFile
import kotlin.reflect.KClass

/** A collection of annotations, e.g. the tags of a class. */
class Annotations(items: Collection<Annotation>) : Collection<Annotation> by items {
    companion object {
        fun empty() = Annotations(emptyList())
    }
}

object Reflections {
    val types = Types

    object Types {
        /** Class names per classpath root. */
        private val roots = ConcurrentHashMap<String, List<String>>()

        /**
         * Every concrete class (Kotlin objects and companions included) below [type] in the
         * classpath root that [type] was loaded from; classes are loaded lazily, without
         * initialising them, and those that fail to load are skipped.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T : Any> subtypesOf(type: KClass<T>): Sequence<KClass<out T>> {
            val cls = type.java
            val loader = cls.classLoader ?: ClassLoader.getSystemClassLoader()
            val resource = cls.name.replace('.', '/') + ".class"
            val root = loader.getResource(resource)?.toString()?.removeSuffix(resource) ?: return emptySequence()
            return roots.getOrPut(root) { scan(root) }.asSequence()
                .mapNotNull { runCatching { Class.forName(it, false, loader) }.getOrNull() }
                .filter { it != cls && cls.isAssignableFrom(it) && !it.isInterface && !Modifier.isAbstract(it.modifiers) }
                .map { it.kotlin as KClass<out T> }
        }

        private fun scan(root: String): List<String> {
            val names = if (root.startsWith("jar:"))
                JarFile(Paths.get(URI(root.removePrefix("jar:").removeSuffix("!/"))).toFile()).use { jar ->
                    jar.entries().asSequence().map { it.name }.toList()
                }
            else {
                val dir = Paths.get(URI(root))
                Files.walk(dir).use { paths ->
                    paths.filter { Files.isRegularFile(it) }.map { dir.relativize(it).joinToString("/") }.toList()
                }
            }
            return names.filter { it.endsWith(".class") && !it.endsWith("-info.class") }
                .map { it.removeSuffix(".class").replace('/', '.') }
        }
    }
}
