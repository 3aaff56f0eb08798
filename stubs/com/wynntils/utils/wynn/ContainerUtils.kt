// Stand-in for Wynntils' container helpers (host; plain, called members only).
package com.wynntils.utils.wynn

import net.minecraft.class_1799

object ContainerUtils {
    /** Gets a line for each click and close sent to the server (the example host prints them). */
    var listener: ((String) -> Unit)? = null

    fun clickOnSlot(clickedSlot: Int, containerId: Int, mouseButton: Int, items: List<class_1799>?) {
        listener?.invoke("click slot $clickedSlot with button $mouseButton in container $containerId")
    }

    fun closeContainer(containerId: Int) {
        listener?.invoke("close container $containerId")
    }
}
