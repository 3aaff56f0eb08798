// Replacement for the acf command library (working, called members only).
package com.ixrerex.acf.fabric.core.client

import com.ixrerex.acf.core.command.CommandArgument
import com.mojang.brigadier.Command
import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.tree.ArgumentCommandNode
import com.mojang.brigadier.tree.CommandNode
import com.mojang.brigadier.tree.LiteralCommandNode
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource

/**
 * Builds commands into the Fabric client dispatcher: each block describes the children of its
 * node, arguments are parsed and suggested by their [com.ixrerex.acf.core.command.arguments.Argument].
 */
class FabricClientBuildContext(private val node: CommandNode<FabricClientCommandSource>) {
    constructor(dispatcher: CommandDispatcher<FabricClientCommandSource>) : this(dispatcher.root)

    private fun child(child: CommandNode<FabricClientCommandSource>, block: FabricClientBuildContext.() -> Unit) {
        node.addChild(child)
        FabricClientBuildContext(child).block()
    }

    fun literal(name: String, block: FabricClientBuildContext.() -> Unit) = child(LiteralCommandNode(name), block)

    fun <T> argument(argument: CommandArgument<T, FabricClientBuildContext>, block: FabricClientBuildContext.() -> Unit) =
        child(ArgumentCommandNode(argument.name, argument.argument), block)

    /** Runs [executor] when the command line ends at this node. */
    fun executes(executor: (CommandContext<FabricClientCommandSource>) -> Unit) {
        node.command = Command { executor(it); 1 }
    }
}
