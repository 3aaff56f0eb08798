// Replacement for the Buster protocol (working, called members only): a frame that is no valid packet.
package com.dormeria.buster.exceptions

class PacketFormatException(message: String, cause: Throwable? = null) : Exception(message, cause)
