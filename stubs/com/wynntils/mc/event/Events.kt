// Stand-in for Wynntils' game events (host; plain, called members only). Every superclass of a
// posted event must be abstract (neoforged bus 8 checks it).
package com.wynntils.mc.event

import net.minecraft.class_1735
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2629
import net.minecraft.class_3917
import net.neoforged.bus.api.Event
import net.neoforged.bus.api.ICancellableEvent

class TickEvent : Event()

class AdvancementUpdateEvent : Event()

class BossHealthUpdateEvent(val packet: class_2629) : Event(), ICancellableEvent

class TitleSetTextEvent(val component: class_2561) : Event(), ICancellableEvent

class SubtitleSetTextEvent(val component: class_2561) : Event(), ICancellableEvent

class InventoryMouseClickedEvent(
    val mouseX: Double,
    val mouseY: Double,
    val button: Int,
    val hoveredSlot: class_1735?
) : Event(), ICancellableEvent

abstract class ConnectionEvent : Event() {
    class DisconnectedEvent : ConnectionEvent()
}

abstract class ContainerCloseEvent(val containerId: Int) : Event() {
    class Pre(containerId: Int) : ContainerCloseEvent(containerId), ICancellableEvent
}

abstract class ContainerSetContentEvent(val items: List<class_1799>, val containerId: Int) : Event() {
    class Pre(items: List<class_1799>, containerId: Int) : ContainerSetContentEvent(items, containerId), ICancellableEvent
}

abstract class MenuEvent : Event() {
    abstract class MenuOpenedEvent(val containerId: Int, val menuType: class_3917<*>, val title: class_2561) : MenuEvent() {
        class Pre(containerId: Int, menuType: class_3917<*>, title: class_2561) :
            MenuOpenedEvent(containerId, menuType, title), ICancellableEvent
    }

    class MenuClosedEvent(val containerId: Int) : MenuEvent(), ICancellableEvent
}
