/*
 * Wraps a GuildCommand so that invoking this object suspends on the command's start().
 */
package com.dormeria.client.commands

internal class GuildInvokeReference (private val receiver: GuildCommand) {
    suspend operator fun invoke() = receiver.start()
}
