/*
 * Maps a scanned territory slot to its item stack, as a reusable function object.
 */
package com.dormeria.client.models.territories.eco

import net.minecraft.class_1799

private object SlotToStack: (TerritoryScanner.Slot) -> class_1799 {
    override fun invoke(it: TerritoryScanner.Slot): class_1799 = it.stack
}
