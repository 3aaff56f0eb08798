package com.dormeria.client.models.territories.eco

import com.dormeria.client.framework.Containers
import com.dormeria.client.framework.sounds.Sounds
import com.dormeria.client.framework.text.Text
import com.dormeria.client.inline
import com.wynntils.mc.event.ContainerSetContentEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import net.ixrerex.esl.time.duration.Duration
import net.minecraft.class_1799
import net.minecraft.class_3414
import net.neoforged.bus.api.SubscribeEvent
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap

/**
 * Fixed positions for the scroll and page controls; all are distinct and visible only in this
 * file.
 */
private const val UP = 0
private const val DOWN = 1
private const val PREVIOUS_PAGE = 9
private const val NEXT_PAGE = 27

// The container's own slots (six rows), how long a pass waits, and how many idle passes keep a page.
private const val SIZE = 54
private const val TICK = 50L
private const val STAY = 4

/**
 * Reads the territories of a territory menu page by page, and while enabled hands each territory of
 * the shown page to [process], turning pages (UP or DOWN) when a page has nothing left to do. Work
 * begins with [start], once the subclass is built, and ends with [close].
 */
abstract class TerritoryScanner(val container: Int) {
    data class Slot(val territory: String, val stack: class_1799, val slot: Int)

    /**
     * The container's items as last sent.
     */
    @Volatile
    var contents: List<class_1799> = Containers.opened?.takeIf { it.containerId() == container }?.items() ?: listOf()
        private set

    // The territories seen on each page, by page index.
    private val pages = ConcurrentSkipListMap<Int, List<Slot>>()

    /**
     * Every territory seen so far, in page order.
     */
    val slots: List<Slot>
        get() = pages.values.flatten()

    abstract val delay: Duration

    open fun peek(items: Map<Int, List<Slot>>) {}

    open suspend fun process(territory: String, stack: class_1799, slot: Int): Boolean = false

    @Volatile private var page = 0
    @Volatile private var turning = -1
    @Volatile private var updates = 0
    @Volatile private var enabled = false
    @Volatile private var idle = 0
    private var job: Job? = null

    fun start() {
        active += this
        update(contents)
        job = inline { run() }
    }

    fun close() {
        val job = job ?: return
        this.job = null

        enabled = false
        job.cancel()
        active -= this
    }

    fun click(slot: Int, button: Int = 0, sound: class_3414? = null) {
        sound?.let(Sounds::play)
        Containers.click(slot, button, container)
    }

    /**
     * Also starts a new sweep over every page.
     */
    fun enable() {
        idle = 0
        enabled = true
    }

    fun disable() {
        enabled = false
    }

    private fun name(stack: class_1799): String? =
        if (stack.method_7960()) null
        else Text.normalized(Text(stack.method_7964())).stringWithoutFormatting.ifBlank { null }

    private fun update(items: List<class_1799>) {
        contents = items
        if (turning >= 0) {
            page = turning
            turning = -1
        }

        // Territories are the named items outside the first column, which holds the controls.
        pages[page] = items.take(SIZE).withIndex().mapNotNull { (i, stack) ->
            if (i % 9 == 0) null else name(stack)?.let { Slot(it, stack, i) }
        }
        updates++
        peek(TreeMap(pages))
    }

    /**
     * Clicks the page control toward [direction] and waits up to 2 s for that page's contents; false
     * when the control is missing or no contents came.
     */
    private suspend fun turn(direction: Int): Boolean {
        val control = if (direction == UP) PREVIOUS_PAGE else NEXT_PAGE
        if ((direction == UP && page == 0) || contents.getOrNull(control)?.let(::name) == null)
            return false

        val seen = updates
        turning = page + if (direction == UP) -1 else 1
        click(control)

        repeat(200) {
            if (updates != seen) return true
            delay(10)
        }
        turning = -1
        return false
    }

    private suspend fun run() {
        // The first sweep pages forward until every territory has been seen.
        while (turn(DOWN)) {}

        var direction = UP
        var stay = 0
        while (Containers.isOpen(container)) {
            delay(TICK)
            if (!enabled) continue

            var progress = false
            for (slot in pages[page].orEmpty()) {
                if (!enabled) break
                if (process(slot.territory, slot.stack, slot.slot)) {
                    progress = true
                    delay(delay.toMillis())
                }
            }

            if (progress) {
                idle = 0
                stay = 0
                continue
            }

            // A page is kept for a few passes so throttled territories get their turn. Pages are then
            // swept back and forth, until a sweep both ways finds nothing to do.
            if (++stay < STAY || idle >= 2 * (pages.size - 1)) continue
            stay = 0
            idle++
            if (!turn(direction)) {
                direction = if (direction == UP) DOWN else UP
                turn(direction)
            }
        }
    }

    /**
     * Hands each container's contents to its started scanners. Registered at start.
     */
    companion object {
        private val active: MutableSet<TerritoryScanner> = ConcurrentHashMap.newKeySet()

        @SubscribeEvent
        private fun on(event: ContainerSetContentEvent.Pre) {
            active.filter { it.container == event.containerId }.forEach { it.update(event.items) }
        }
    }
}
