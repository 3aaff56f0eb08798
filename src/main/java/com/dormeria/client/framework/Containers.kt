/*
 * Tracks the container the client has open from Wynntils events handled at highest priority, and
 * sends clicks or closes only when the given id matches. Opening records id, title and menu type;
 * a content event with the same id stores the items, while content for another id, a close, or a
 * matching menu-closed event clears the state. Every handler and public method synchronizes on the
 * object.
 */
package com.dormeria.client.framework

import com.dormeria.client.framework.text.Text
import com.wynntils.core.text.StyledText
import com.wynntils.handlers.container.type.ContainerContent
import com.wynntils.mc.event.ContainerCloseEvent
import com.wynntils.mc.event.ContainerSetContentEvent
import com.wynntils.mc.event.MenuEvent
import com.wynntils.utils.wynn.ContainerUtils

import java.util.regex.Pattern

import net.minecraft.class_1799
import net.minecraft.class_3917
import net.neoforged.bus.api.EventPriority
import net.neoforged.bus.api.SubscribeEvent

object Containers {
    /**
     * -1 marks that no container is tracked.
     */
    private var ID = -1
    private var TITLE: StyledText? = null
    private var ITEMS: List<class_1799>? = null
    private var MENU_TYPE: class_3917<*>? = null

    // Only available once the title, contents and menu type are all known
    val opened: ContainerContent?
        get() = ContainerContent(
            ITEMS ?: return null,
            TITLE?.component ?: return null,
            MENU_TYPE ?: return null,
            ID
        )

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    @Synchronized
    private fun on(event: MenuEvent.MenuOpenedEvent.Pre) {
        ID = event.containerId

        TITLE = Text(event.title)
        MENU_TYPE = event.menuType
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    @Synchronized
    private fun on(event: ContainerSetContentEvent.Pre) {
        // Content for another id means the recorded menu is stale, so it is dropped instead of
        // being paired with foreign items.
        if (ID != event.containerId)
            clear()
        else
            ITEMS = event.items
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    @Synchronized
    private fun on(event: ContainerCloseEvent.Pre) {
        clear()
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    @Synchronized
    private fun on(event: MenuEvent.MenuClosedEvent) {
        // Closing a different container leaves the tracked one intact.
        if (ID != event.containerId)
            return

        clear()
    }

    @Synchronized
    private fun clear() {
        // MENU_TYPE is kept, yet opened still yields null since ITEMS and TITLE are cleared.
        ID = -1
        TITLE = null
        ITEMS = null
    }

    @Synchronized
    fun isOpen(id: Int): Boolean =
        opened?.containerId() == id

    @Synchronized
    fun click(slot: Int, button: Int): Boolean = click(slot, button, ID)

    @Synchronized
    fun click(slot: Int, button: Int, title: Pattern): Boolean {
        opened ?: return false
        // TITLE is non-null here because opened returned a value only when it was set.
        if (!title.matcher(TITLE!!.stringWithoutFormatting).matches())
            return false

        return click(slot, button, ID)
    }

    @Synchronized
    fun click(slot: Int, button: Int, container: Int): Boolean {
        if (ID != container)
            return false

        ContainerUtils.clickOnSlot(slot, container, button, ITEMS)
        return true
    }

    @Synchronized
    fun close(id: Int) {
        if (opened?.containerId() != id)
            return

        ContainerUtils.closeContainer(id)
    }

}
