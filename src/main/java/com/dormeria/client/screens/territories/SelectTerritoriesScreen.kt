/*
 * Builds a territory selection screen over a container: the sidebar shows two clickable items, one
 * from the confirm slot and one from slot 18. Picking a territory puts its name into the scanner's
 * pending set and enables the scanner. The scanner's process then clicks the slot of each pending
 * territory once. Clicks are spaced out by a ready flag, which peek raises when a known
 * territory's item changes, or by 150 ms passing since the last click.
 */
package com.dormeria.client.screens.territories

import com.dormeria.client.framework.render.elements.TextureElement
import com.dormeria.client.framework.render.helpers.Percentage.Companion.pct
import com.dormeria.client.framework.render.screen.Screen
import com.dormeria.client.framework.render.screen.Title
import com.dormeria.client.framework.render.screen.elements.ClickElement
import com.dormeria.client.framework.render.screen.elements.ItemElement
import com.dormeria.client.models.territories.eco.TerritoryData
import com.dormeria.client.models.territories.eco.TerritoryScanner
import net.ixrerex.esl.time.duration.Duration
import net.ixrerex.esl.time.duration.ms
import net.ixrerex.esl.time.extensions.timeSince
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_3417
import java.util.Date

@Title("Select Territories")
class SelectTerritoriesScreen(container: Int) :
    TerritoryScreen<SelectTerritoriesScreen.Scanner>(container, Scanner(container)) {

    override fun TextureElement<Screen.Context>.renderSidebar(ctx: Screen.Context) {
        // Children are attached only on the first pass, while compute reruns and refreshes the
        // stack each time.
        if (first) {
            this += object : ItemElement() {
                override fun compute(ctx: Screen.Context): Boolean {
                    // Centers horizontally; for a sidebar at x 10 with width 100 and an element 16
                    // wide, x = 10 + 50 - 8 - 0.5 = 51.5.
                    x = this@renderSidebar.x + ((50.pct of this@renderSidebar.width) - (50.pct of this.width)) - 0.5f
                    y = this@renderSidebar.y + 5

                    // compute reports false until the container holds an item at this slot.
                    stack = scanner.contents.getOrNull(CONFIRM_SLOT) ?: return false
                    tooltip = true

                    if (first) {
                        this += object : ClickElement<ItemElement>(true, this) {
                            override fun click(mouseX: Double, mouseY: Double, button: Int): Boolean {
                                // The scanner is disabled before the confirm slot is clicked.
                                scanner.disable()
                                scanner.click(CONFIRM_SLOT, sound = class_3417.field_14961)
                                return true
                            }
                        }
                    }

                    return true
                }
            }
        }

        if (first) {
            this += object : ItemElement() {
                override fun compute(ctx: Screen.Context): Boolean {
                    x = this@renderSidebar.x + ((50.pct of this@renderSidebar.width) - (50.pct of this.width)) - 0.5f
                    // Centers the element vertically against the window dimension.
                    y = (50.pct of ctx.window.method_4502()) - (50.pct of this.height)

                    stack = scanner.contents.getOrNull(18) ?: return false
                    tooltip = true

                    if (first) {
                        this += object : ClickElement<ItemElement>(true, this) {
                            override fun click(mouseX: Double, mouseY: Double, button: Int): Boolean {
                                scanner.enable()
                                scanner.click(18, sound = class_3417.field_14961)
                                return true
                            }
                        }
                    }

                    return true
                }
            }
        }
    }

    override fun select(territory: TerritoryData) {
        scanner.select(territory)
    }

    class Scanner(container: Int) : TerritoryScanner(container) {
        fun select(territory: TerritoryData) {
            // Names are kept in a set, so selecting the same territory twice before it is
            // processed yields one click.
            selected.add(territory.name)
            enable()
        }

        override fun peek(items: Map<Int, List<Slot>>) {
            items.values.flatten().forEach {
                // put returns null on a territory's first sighting, so only a changed item on an
                // already known territory sets ready.
                val previous = territories.put(it.territory, it.stack.method_7909()) ?: return@forEach

                if (previous != it.stack.method_7909())
                    ready = true
            }
        }


        override val delay: Duration
            get() = 0.ms

        override suspend fun process(
            territory: String,
            stack: class_1799,
            slot: Int
        ): Boolean {
            // With no change seen, a click 100 ms ago blocks this call, while one 200 ms ago lets
            // it proceed.
            if (!ready && lastClick.timeSince() <= 150.ms) return false

            // Removing the name consumes the selection, and territories never selected are
            // skipped.
            if (!selected.remove(territory)) return false

            // Resetting both values makes the next click wait for an item change or 150 ms.
            ready = false
            lastClick = Date()
            click(slot)

            return true
        }

        private val selected: MutableSet<String> = mutableSetOf()
        private val territories: MutableMap<String, class_1792> = mutableMapOf()

        /**
         * Starts true so the first selected territory is clicked without waiting.
         */
        private var ready = true

        private var lastClick = Date()
    }
}

private const val CONFIRM_SLOT = 0
