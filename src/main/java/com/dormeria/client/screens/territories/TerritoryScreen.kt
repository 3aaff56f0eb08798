/*
 * Lays out a territory menu as three elements: a sidebar texture whose height comes from
 * ctx.window and whose extra drawing comes from renderSidebar, a search box focused from the
 * start, and a list widget below it. Each list render takes the scanner's territories, filters
 * them through TerritorySearch, clamps scroll and draws the rows that fit; a press on a drawn row
 * plays a sound and hands that row to select. The scanner starts at the end of init and is closed
 * with the screen.
 */
package com.dormeria.client.screens.territories

import com.dormeria.client.framework.render.Impl
import com.dormeria.client.framework.render.elements.TextureElement
import com.dormeria.client.framework.render.screen.Screen
import com.dormeria.client.framework.render.screen.elements.TextInputElement
import com.dormeria.client.framework.render.text
import com.dormeria.client.framework.sounds.Sounds
import com.dormeria.client.framework.text.SizedString
import com.dormeria.client.framework.text.Text
import com.dormeria.client.models.territories.eco.TerritoryData
import com.dormeria.client.models.territories.eco.TerritoryScanner
import com.dormeria.client.screens.territories.search.TerritorySearch
import com.wynntils.utils.render.type.TextShadow
import net.minecraft.class_2960
import net.minecraft.class_3417
import kotlin.math.sign

private const val SIDEBAR_WIDTH = 40f
private const val MARGIN = 6f
private const val SEARCH_HEIGHT = 14f
/**
 * Each row is 10 high, so a list widget 95 tall shows 9 rows.
 */
private const val ROW = 10f

private val SIDEBAR = Impl(class_2960.method_60655("minecraft", "textures/gui/demo_background.png"), 248f, 166f)

/**
 * A territory menu shown as a sidebar, a search box and the list of the scanner's territories that
 * pass the search; clicking a listed territory selects it.
 */
abstract class TerritoryScreen<S : TerritoryScanner>(container: Int, val scanner: S) : Screen(container) {
    abstract fun TextureElement<Screen.Context>.renderSidebar(ctx: Screen.Context)

    abstract fun select(territory: TerritoryData)

    // The data is rebuilt only when the scanner's slots change.
    private var seen: List<TerritoryScanner.Slot> = listOf()
    private var territories: List<TerritoryData> = listOf()
    // Index of the first row shown; scrolling may push it out of range until the next renderWidget
    // clamps it.
    private var scroll = 0

    init {
        this += object : TextureElement<Screen.Context>(SIDEBAR) {
            override fun compute(ctx: Screen.Context): Boolean {
                width = SIDEBAR_WIDTH
                height = ctx.window.method_4502().toFloat()
                return true
            }

            override fun draw(ctx: Screen.Context): Boolean {
                // super.draw paints the texture first so that renderSidebar draws over it.
                super.draw(ctx)
                renderSidebar(ctx)
                return true
            }
        }

        val search = object : TextInputElement() {
            override val processor = TerritorySearch
            override val initial = SizedString.EMPTY

            override fun compute(ctx: Screen.Context): Boolean {
                x = SIDEBAR_WIDTH + MARGIN
                y = MARGIN
                width = ctx.window.method_4486() - x - MARGIN
                height = SEARCH_HEIGHT
                maxWidth = width
                return true
            }
        }
        // Typing goes to the search box from the start.
        search.method_25365(true)
        this += search

        this += object : Widget() {
            override var width = 0f
            override var height = 0f

            // The rows of the last render, which clicks are matched against.
            private var rows: List<TerritoryData> = listOf()

            override fun compute(ctx: Screen.Context): Boolean {
                x = SIDEBAR_WIDTH + MARGIN
                y = MARGIN * 2 + SEARCH_HEIGHT
                width = ctx.window.method_4486() - x - MARGIN
                height = ctx.window.method_4502() - y - MARGIN
                return true
            }

            override fun renderWidget(ctx: Screen.Context): Boolean {
                // Filtering runs on every render, so text typed into the search box takes effect
                // on the next render with no callback.
                val shown = territories().filter(TerritorySearch::test)
                val fit = (height / ROW).toInt()
                // Keeps scroll within the last full page: 30 matches with 9 rows that fit allow 0
                // to 21, and fewer matches than rows pin it at 0.
                scroll = scroll.coerceIn(0, (shown.size - fit).coerceAtLeast(0))

                rows = shown.drop(scroll).take(fit)
                rows.forEachIndexed { i, territory ->
                    ctx.text(Text {
                        +territory.name.white
                        territory.defense?.let { +"  ${it.name.replace('_', ' ').lowercase()}".gray }
                    }, x, y + i * ROW, style = TextShadow.NORMAL)
                }
                return true
            }

            override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
                if (!method_25405(mouseX, mouseY)) return false
                // A press 25 below the list's top gives row 2; an index past the drawn rows
                // returns false with no sound.
                val territory = rows.getOrNull(((mouseY - y) / ROW).toInt()) ?: return false

                Sounds.play(class_3417.field_15015)
                select(territory)
                return true
            }

            override fun method_25401(mouseX: Double, mouseY: Double, scrollX: Double, scrollY: Double): Boolean {
                if (!method_25405(mouseX, mouseY)) return false

                // Each event moves one row whatever scrollY's size, a positive scrollY lowering
                // the index; the next render clamps the result.
                scroll -= scrollY.sign.toInt()
                return true
            }
        }

        scanner.start()
    }

    private fun territories(): List<TerritoryData> {
        val slots = scanner.slots
        if (slots != seen) {
            seen = slots
            // slots != seen compares by list equality, and only the first slot per territory name
            // is kept, so duplicates show as one row.
            territories = slots.distinctBy { it.territory }.map { TerritoryData(it) }
        }
        return territories
    }

    override fun close() = scanner.close()
}
