// Example host: stand-in for Fabric's loader and knot class loader, for this mod only. It loads the
// mod's classes through a loader that applies the mixin invokers listed in the mixins json, then
// hands over to Game, which plays one game event per input line.
package com.dormeria.host

import com.google.gson.JsonParser
import java.io.File
import java.net.URL
import java.net.URLClassLoader
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.Opcodes
import org.objectweb.asm.Type
import org.objectweb.asm.tree.AnnotationNode
import org.objectweb.asm.tree.ClassNode
import org.objectweb.asm.tree.InsnList
import org.objectweb.asm.tree.InsnNode
import org.objectweb.asm.tree.MethodInsnNode
import org.objectweb.asm.tree.TypeInsnNode
import org.objectweb.asm.tree.VarInsnNode

fun main(args: Array<String>) {
    // The game's log goes to standard output through log4j's simple logger.
    System.setProperty("log4j2.provider", "org.apache.logging.log4j.simple.internal.SimpleProvider")
    System.setProperty("org.apache.logging.log4j.simplelog.level", "INFO")
    System.setProperty("org.apache.logging.log4j.simplelog.logFile", "system.out")
    System.setProperty("slf4j.internal.verbosity", "ERROR")
    val urls = (Thread.currentThread().contextClassLoader as? URLClassLoader)?.urLs
        ?: System.getProperty("java.class.path").split(File.pathSeparator).map { File(it).toURI().toURL() }.toTypedArray()
    val loader = MixinLoader(urls)
    Thread.currentThread().contextClassLoader = loader
    loader.loadClass("com.dormeria.host.Game").getMethod("run", Array<String>::class.java).invoke(null, args)
}

/**
 * Loads every class of the game and the mod itself; `@Invoker("<init>")` methods of the listed
 * mixins get a body that calls their target's constructor, which is made public.
 */
class MixinLoader(urls: Array<URL>) : URLClassLoader(urls, getPlatformClassLoader()) {
    private val invokers = mutableSetOf<String>()
    private val targets = mutableSetOf<String>()

    init {
        for (config in getResources("fabric.mod.json").toList().flatMap { read(it)["mixins"].asJsonArray.map { m -> m.asString } }) {
            val json = read(getResource(config)!!)
            // Only each mixin config's client list is read here, while Mixin also applies the
            // config's common mixins list on the client.
            for (name in json["client"].asJsonArray.map { json["package"].asString + "." + it.asString }) {
                invokers += name
                val node = node(name.replace('.', '/'))
                (node.invisibleAnnotations.orEmpty().first { it.desc.endsWith("/Mixin;") }.values[1] as List<*>)
                    .forEach { targets += (it as Type).internalName }
            }
        }
    }

    private fun read(url: URL) = url.openStream().reader().use { JsonParser.parseReader(it).asJsonObject }

    private fun node(internal: String) = ClassNode().also {
        ClassReader(getResourceAsStream("$internal.class")!!.readBytes()).accept(it, 0)
    }

    override fun loadClass(name: String, resolve: Boolean): Class<*> = synchronized(getClassLoadingLock(name)) {
        findLoadedClass(name)?.let { return it }
        val internal = name.replace('.', '/')
        val bytes = when {
            // Apart from constructor invokers, mixin classes load unchanged and nothing is woven
            // into their targets, unlike Fabric, where Mixin applies every injector, accessor and
            // invoker to its target classes.
            name in invokers -> write(node(internal).apply { methods.forEach(::invoker) })
            internal in targets -> write(node(internal).apply { methods.filter { it.name == "<init>" }.forEach { it.access = Opcodes.ACC_PUBLIC } })
            else -> findResource("$internal.class")?.readBytes() ?: return super.loadClass(name, resolve)
        }
        defineClass(name, bytes, 0, bytes.size)
    }

    private fun write(node: ClassNode) = ClassWriter(ClassWriter.COMPUTE_MAXS).also(node::accept).toByteArray()

    private fun invoker(method: org.objectweb.asm.tree.MethodNode) {
        val invoker: AnnotationNode = (method.visibleAnnotations.orEmpty() + method.invisibleAnnotations.orEmpty())
            .firstOrNull { it.desc.endsWith("/Invoker;") } ?: return
        if (invoker.values?.getOrNull(1) != "<init>") return

        val target = Type.getReturnType(method.desc).internalName
        val args = Type.getArgumentTypes(method.desc)
        method.instructions = InsnList().apply {
            add(TypeInsnNode(Opcodes.NEW, target))
            add(InsnNode(Opcodes.DUP))
            var slot = 0
            for (arg in args) {
                add(VarInsnNode(arg.getOpcode(Opcodes.ILOAD), slot))
                slot += arg.size
            }
            add(MethodInsnNode(Opcodes.INVOKESPECIAL, target, "<init>", Type.getMethodDescriptor(Type.VOID_TYPE, *args), false))
            add(InsnNode(Opcodes.ARETURN))
        }
        method.tryCatchBlocks.clear()
        method.localVariables?.clear()
    }
}
