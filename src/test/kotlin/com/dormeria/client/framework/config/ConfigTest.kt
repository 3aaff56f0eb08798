/*
 * Tests Config persistence and how a config category is laid out. The first test writes the
 * overlay style and WarModel's single entry to disk, changes both, loads, and expects the written
 * values back. It then deletes the files and loads again, and expects the values in memory to
 * stay. The second test builds a Category from entries with and without sections and checks the
 * order and names of the built entries.
 */
package com.dormeria.client.framework.config

import com.dormeria.client.TestGame
import com.dormeria.client.features.ServerInfoOverlayFeature
import com.dormeria.client.models.territories.war.Tower
import com.dormeria.client.models.territories.war.War
import com.dormeria.client.models.territories.war.WarModel
import com.wynntils.utils.mc.McUtils
import com.wynntils.utils.render.type.TextShadow
import java.util.Date
import java.util.UUID
import kotlin.io.path.deleteExisting
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.readText
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry
import me.shedaniel.clothconfig2.api.ConfigBuilder
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder
import net.minecraft.class_2561
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class ConfigTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun start() = TestGame.start()
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun `write then load brings values and the account wars back, a missing file keeps them`() {
        val overlay = ServerInfoOverlayFeature.Overlay
        // WarModel has exactly one config entry. The cast lets the test read and replace its
        // value.
        val wars = Config.entries(WarModel).single() as Config.Entry<Any?>
        val saved = wars.get(WarModel)
        val war = War.Results(Date(5), Date(9), "Ragni", UUID(0, 1), null, Tower.Stats(0, 1.5, 2, 3, 0.5))
        wars.set(WarModel, mutableListOf(war))
        overlay.style = TextShadow.NONE
        Config.write()
        overlay.style = TextShadow.OUTLINE
        wars.set(WarModel, mutableListOf<War.Results>())
        // Load must bring back what write stored, replacing the values set after the write.
        Config.load()
        assertEquals(TextShadow.NONE, overlay.style)
        assertEquals(listOf(war), WarModel.toList())
        val dir = TestGame.config.resolve("fuy")
        // The wars are stored in the account file under config/fuy, named by the id from
        // method_53462().
        assertTrue("Ragni" in dir.resolve("${McUtils.mc().method_53462().id}.json").readText())
        dir.listDirectoryEntries().forEach { it.deleteExisting() }
        overlay.style = TextShadow.OUTLINE
        // No file remains, so load leaves the value in memory (OUTLINE) as it is.
        Config.load()
        assertEquals(TextShadow.OUTLINE, overlay.style)
        // Puts back WarModel's original wars for other tests.
        wars.set(WarModel, saved)
    }

    @Test
    fun `Category build puts sections first, keeping the declared order`() {
        val storage = object : Storage {}
        // Entries with the same section name are gathered into one nested entry.
        fun entry(name: String, section: String?) = object : Config.Entry<Int>() {
            override fun open(storage: Storage, builder: ConfigEntryBuilder) = AbstractConfigListEntry(class_2561.method_43470(name), 0)
        }.also { it.section = section }
        val category = Category("Test")
        listOf(entry("a", null), entry("b", "mySection"), entry("c", null), entry("d", "other"), entry("e", "mySection"))
            .forEach { category.add(storage to it) }
        val built = category.build(ConfigBuilder.create()).entries
        // Sections come first, in the order they first appear, with titles from nameOf
        // ("mySection" becomes "My Section"). Entries without a section follow in the order they
        // were added.
        assertEquals(listOf("My Section", "Other", "a", "c"), built.map { it.fieldName.string })
        assertEquals(listOf("b", "e"), (built[0].value as List<*>).map { (it as AbstractConfigListEntry<*>).fieldName.string })
        // nameOf splits camel case and the nested-class "$" into separate words.
        assertEquals("Server Info Overlay Feature Overlay", Config.nameOf("ServerInfoOverlayFeature\$Overlay"))
    }
}
