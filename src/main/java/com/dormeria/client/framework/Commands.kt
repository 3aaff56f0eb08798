/*
 * Forwards command strings to the Wynntils command handler, either sent immediately or queued.
 */
package com.dormeria.client.framework

import com.wynntils.core.components.Handlers

object Commands {
    fun execute(command: String) = Handlers.Command.sendCommandImmediately(command)
    fun queue(command: String) = Handlers.Command.queueCommand(command)
}
