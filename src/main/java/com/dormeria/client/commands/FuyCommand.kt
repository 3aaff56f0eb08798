package com.dormeria.client.commands

import com.dormeria.buster.api.Guild
import com.dormeria.buster.api.World
import com.dormeria.client.commands.args.GuildArgument
import com.dormeria.client.framework.text.Text
import com.ixrerex.acf.core.command.CommandArgument
import com.ixrerex.acf.fabric.core.client.FabricClientBuildContext
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback

/**
 * The client command tree: `/fuy guild <guild>` and `/fuy online <guild>`.
 */
object FuyCommand {
    fun register() = ClientCommandRegistrationCallback.EVENT.register { dispatcher ->
        FabricClientBuildContext(dispatcher).literal("fuy") {
            guild("guild") { GuildCommand(it) }
            guild("online") { OnlineMembersCommand(it) }
        }
    }

    private fun FabricClientBuildContext.guild(name: String, run: (String) -> Unit) = literal(name) {
        val guild = CommandArgument("guild", ::GuildArgument)
        argument(guild) { executes { run(guild[it]) } }
    }
}

/**
 * Appends the member's name, and the world it is on when known, as "name (WC1)". Ranked puts the
 * rank's stars first, for lines that do not group members under their rank.
 */
fun Guild.Member.toText(builder: Text.Builder, world: World?, ranked: Boolean = false) {
    with(builder) {
        rank?.stars?.takeIf { ranked && it > 0 }?.let { +"★".repeat(it).darkAqua }
        +name.aqua
        world?.let { +" (${it.name})".gray }
    }
}
