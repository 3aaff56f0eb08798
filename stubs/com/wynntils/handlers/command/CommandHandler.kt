// Stand-in for Wynntils' command handler (host; plain, called members only).
package com.wynntils.handlers.command

class CommandHandler {
    /** Gets each command sent to the server (the example host prints them). */
    var listener: ((String) -> Unit)? = null

    fun sendCommandImmediately(command: String) {
        listener?.invoke(command)
    }

    /** Wynntils rate-limits queued commands; the stand-in sends them at once. */
    fun queueCommand(command: String) = sendCommandImmediately(command)
}
