/*
 * Turns a list of storage entries into one cloth-config category, skipping hidden entries. Entries
 * without a section become direct entries, and entries with a section go into a subcategory per
 * section title, built once. Sectioned entries are sorted first, so their subcategories are queued
 * before plain entries and appear above them.
 */
package com.dormeria.client.framework.config

import com.dormeria.client.framework.config.entries.HiddenEntry
import com.dormeria.client.framework.text.Text

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry
import me.shedaniel.clothconfig2.api.ConfigBuilder
import me.shedaniel.clothconfig2.api.ConfigCategory
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder

import net.minecraft.class_2561

class Category(private val title: String) : ArrayList<Pair<Storage, Config.Entry<*>>>() {
    fun build(builder: ConfigBuilder): ConfigCategory {
        val category = builder.getOrCreateCategory(Text.component(title))

        val entryBuilder = ConfigEntryBuilder.create()
        // Builders are queued and run only after the loop, so each subcategory has received all
        // its entries before its build runs.
        val entries = mutableListOf<() -> AbstractConfigListEntry<*>>()
        val sections = mutableMapOf<String, SubCategoryBuilder>()

        // The sort is stable, so entries keep their list order within the sectioned group and
        // within the plain group.
        sortWith(::compareSections)

        for ((storage, entry) in this) {
            if (entry is HiddenEntry)
                continue

            if (entry.section == null)
                entries.add { entry.open(storage, entryBuilder) }
            else
                sections.sectionBuilder(entryBuilder, entries, entry.section!!)
                    .add(entry.open(storage, entryBuilder))
        }

        entries.forEach { category.addEntry(it.invoke()) }

        return category
    }

    private fun MutableMap<String, SubCategoryBuilder>.sectionBuilder(
        entryBuilder: ConfigEntryBuilder,
        entries: MutableList<() -> AbstractConfigListEntry<*>>,
        title: String
    ): SubCategoryBuilder {
        // The subcategory's build is queued only when the first entry of that title arrives.
        return computeIfAbsent(title) { _ ->
            entryBuilder.startSubCategory(class_2561.method_43470(Config.nameOf(title)))
                .also { entries.add(it::build) }
        }
    }

    // Entries with a section are ordered before entries without one
    private fun compareSections(a: Pair<Storage, Config.Entry<*>>, b: Pair<Storage, Config.Entry<*>>): Int {
        val a = a.second
        val b = b.second

        // Two sectioned entries compare equal, so titles are not grouped; entries in sections A,
        // B, A still give one A subcategory, listed before B.
        return when {
            a.section != null && b.section == null -> -1
            a.section == null && b.section != null -> 1
            else -> 0
        }
    }
}
