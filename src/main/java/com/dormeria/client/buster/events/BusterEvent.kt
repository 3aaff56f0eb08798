package com.dormeria.client.buster.events

import com.dormeria.client.buster.Socket
import net.neoforged.bus.api.Event
import net.neoforged.bus.api.ICancellableEvent

sealed class BusterEvent : Event() {
    /**
     * Posted for every packet read; cancelling it skips the packet's registered listener.
     */
    internal class Packet(val socket: Socket, val packet: com.dormeria.buster.protocol.Packet) : BusterEvent(), ICancellableEvent
}
