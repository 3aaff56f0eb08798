/*
 * Holds an OnlineMembersCommand, and invoking this object runs the command's start() and suspends
 * until it returns.
 */
package com.dormeria.client.commands

internal class OnlineMembersInvokeReference (private val receiver: OnlineMembersCommand) {
    suspend operator fun invoke() = receiver.start()
}
