// Stand-in for the Fabric API client command module (host; plain, called members only).
package net.fabricmc.fabric.api.client.command.v2

import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.exceptions.CommandSyntaxException
import com.wynntils.utils.mc.McUtils
import net.minecraft.class_2561

interface FabricClientCommandSource {
    fun sendFeedback(message: class_2561) = McUtils.sendMessageToClient(message)
    fun sendError(message: class_2561) = McUtils.sendMessageToClient(class_2561.method_43473().method_10852(message).method_54663(0xFF5555))
}

fun interface ClientCommandRegistrationCallback {
    fun register(dispatcher: CommandDispatcher<FabricClientCommandSource>)

    companion object {
        @JvmField
        val EVENT = Event()
    }

    class Event {
        private val callbacks = ArrayList<ClientCommandRegistrationCallback>()

        fun register(callback: ClientCommandRegistrationCallback) {
            callbacks += callback
        }

        fun invoker() = ClientCommandRegistrationCallback { dispatcher -> callbacks.forEach { it.register(dispatcher) } }
    }
}

/**
 * The host's side: the client dispatcher, filled by the registered callbacks on first use, a
 * typed command line run against it (syntax errors reported red), and tab-completions for a line.
 */
object ClientCommands {
    val source = object : FabricClientCommandSource {}
    val dispatcher by lazy { CommandDispatcher<FabricClientCommandSource>().also(ClientCommandRegistrationCallback.EVENT.invoker()::register) }

    fun execute(line: String) {
        try {
            dispatcher.execute(line.removePrefix("/"), source)
        } catch (e: CommandSyntaxException) {
            source.sendError(class_2561.method_43470(e.message))
        }
    }

    fun suggest(line: String): List<String> =
        dispatcher.getCompletionSuggestions(line.removePrefix("/"), source).join()?.list.orEmpty()
}
